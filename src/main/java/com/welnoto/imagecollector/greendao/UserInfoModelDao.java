/*
 * Maps UserInfoModel objects to rows of the USER_INFO_MODEL SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id stored in the _id column. Properties gives each field
 * an ordinal, and every method relies on that ordinal. createTable declares columns in ordinal
 * order, bindValues binds field N at parameter N+1, and both readEntity overloads and readKey read
 * field N at cursor offset + N. The table must exist before rows are written or read. After an
 * insert with a null id, updateKeyAfterInsert copies the new row id back into the entity so the
 * same object can later be updated or deleted by key.
 */
package com.welnoto.imagecollector.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.welnoto.imagecollector.model.UserInfoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Entity type is UserInfoModel and key type is Long, matching the Id property and the values
 * handled by readKey, getKey and updateKeyAfterInsert.
 */
public class UserInfoModelDao extends AbstractDao<UserInfoModel, Long> {

    /**
     * createTable and dropTable spell the same table name inline rather than using this constant,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "USER_INFO_MODEL";

    /**
     * Properties of entity UserInfoModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, field name, primary-key flag and column name.
         * Id is the only property flagged as primary key, and it maps to _id rather than an
         * upper-case name. Its ordinal 0 is the offset readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared int rather than Integer, so the field never holds null. The column is NOT NULL
         * in createTable, and bindValues binds it unconditionally. Status, ModifyStatus and Flag
         * follow the same rule.
         */
        public final static Property SchoolId = new Property(1, int.class, "schoolId", false, "SCHOOL_ID");
        public final static Property ClassId = new Property(2, String.class, "classId", false, "CLASS_ID");
        /**
         * StuID is a nullable Long stored as INTEGER, unlike StudentID at ordinal 4, which is a
         * String stored as TEXT. They are separate columns, so check which one a query condition
         * should use.
         */
        public final static Property StuID = new Property(3, Long.class, "stuID", false, "STU_ID");
        public final static Property StudentID = new Property(4, String.class, "studentID", false, "STUDENT_ID");
        public final static Property StudentName = new Property(5, String.class, "studentName", false, "STUDENT_NAME");
        public final static Property StudentGender = new Property(6, String.class, "studentGender", false, "STUDENT_GENDER");
        public final static Property PhoneNum1 = new Property(7, String.class, "phoneNum1", false, "PHONE_NUM1");
        public final static Property PhoneNum2 = new Property(8, String.class, "phoneNum2", false, "PHONE_NUM2");
        public final static Property PhoneNum3 = new Property(9, String.class, "phoneNum3", false, "PHONE_NUM3");
        public final static Property PhoneNum4 = new Property(10, String.class, "phoneNum4", false, "PHONE_NUM4");
        public final static Property SchoolName = new Property(11, String.class, "schoolName", false, "SCHOOL_NAME");
        public final static Property ClassName = new Property(12, String.class, "className", false, "CLASS_NAME");
        public final static Property PhotoLeft = new Property(13, String.class, "photoLeft", false, "PHOTO_LEFT");
        public final static Property PhotoFont = new Property(14, String.class, "photoFont", false, "PHOTO_FONT");
        public final static Property PhotoRight = new Property(15, String.class, "photoRight", false, "PHOTO_RIGHT");
        public final static Property PhotoDown = new Property(16, String.class, "photoDown", false, "PHOTO_DOWN");
        public final static Property Status = new Property(17, int.class, "status", false, "STATUS");
        public final static Property Gender = new Property(18, String.class, "gender", false, "GENDER");
        public final static Property FilePath = new Property(19, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileMd5 = new Property(20, String.class, "fileMd5", false, "FILE_MD5");
        public final static Property SmsNumber = new Property(21, String.class, "smsNumber", false, "SMS_NUMBER");
        public final static Property Sms = new Property(22, String.class, "sms", false, "SMS");
        public final static Property Cardnum = new Property(23, String.class, "cardnum", false, "CARDNUM");
        public final static Property Image13 = new Property(24, String.class, "image13", false, "IMAGE13");
        public final static Property Image1 = new Property(25, String.class, "image1", false, "IMAGE1");
        public final static Property Image3 = new Property(26, String.class, "image3", false, "IMAGE3");
        public final static Property Image5 = new Property(27, String.class, "image5", false, "IMAGE5");
        public final static Property Image0 = new Property(28, String.class, "image0", false, "IMAGE0");
        public final static Property FirstContacts = new Property(29, String.class, "firstContacts", false, "FIRST_CONTACTS");
        public final static Property SecondContacts = new Property(30, String.class, "secondContacts", false, "SECOND_CONTACTS");
        public final static Property SecondPhoneNum = new Property(31, String.class, "secondPhoneNum", false, "SECOND_PHONE_NUM");
        public final static Property ReceivePhoneNum = new Property(32, String.class, "receivePhoneNum", false, "RECEIVE_PHONE_NUM");
        public final static Property ModifyStatus = new Property(33, int.class, "modifyStatus", false, "MODIFY_STATUS");
        /**
         * Flag has the highest ordinal, 34, so a row has 35 columns and the last bind index is 35.
         * A new property needs ordinal 35 and matching changes in createTable, both bindValues
         * overloads and both readEntity overloads.
         */
        public final static Property Flag = new Property(34, int.class, "flag", false, "FLAG");
    }


    /**
     * Passes the configuration straight to AbstractDao and supplies no DaoSession.
     */
    public UserInfoModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the configuration.
     */
    public UserInfoModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order, matching Properties. INTEGER PRIMARY KEY AUTOINCREMENT
        // makes _id the SQLite rowid alias, so a NULL id on insert gets a fresh value and ids of
        // deleted rows are not handed out again. Only SCHOOL_ID, STATUS, MODIFY_STATUS and FLAG
        // are NOT NULL, which matches the entity's four int fields.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SCHOOL_ID\" INTEGER NOT NULL ," + // 1: schoolId
                "\"CLASS_ID\" TEXT," + // 2: classId
                "\"STU_ID\" INTEGER," + // 3: stuID
                "\"STUDENT_ID\" TEXT," + // 4: studentID
                "\"STUDENT_NAME\" TEXT," + // 5: studentName
                "\"STUDENT_GENDER\" TEXT," + // 6: studentGender
                "\"PHONE_NUM1\" TEXT," + // 7: phoneNum1
                "\"PHONE_NUM2\" TEXT," + // 8: phoneNum2
                "\"PHONE_NUM3\" TEXT," + // 9: phoneNum3
                "\"PHONE_NUM4\" TEXT," + // 10: phoneNum4
                "\"SCHOOL_NAME\" TEXT," + // 11: schoolName
                "\"CLASS_NAME\" TEXT," + // 12: className
                "\"PHOTO_LEFT\" TEXT," + // 13: photoLeft
                "\"PHOTO_FONT\" TEXT," + // 14: photoFont
                "\"PHOTO_RIGHT\" TEXT," + // 15: photoRight
                "\"PHOTO_DOWN\" TEXT," + // 16: photoDown
                "\"STATUS\" INTEGER NOT NULL ," + // 17: status
                "\"GENDER\" TEXT," + // 18: gender
                "\"FILE_PATH\" TEXT," + // 19: filePath
                "\"FILE_MD5\" TEXT," + // 20: fileMd5
                "\"SMS_NUMBER\" TEXT," + // 21: smsNumber
                "\"SMS\" TEXT," + // 22: sms
                "\"CARDNUM\" TEXT," + // 23: cardnum
                "\"IMAGE13\" TEXT," + // 24: image13
                "\"IMAGE1\" TEXT," + // 25: image1
                "\"IMAGE3\" TEXT," + // 26: image3
                "\"IMAGE5\" TEXT," + // 27: image5
                "\"IMAGE0\" TEXT," + // 28: image0
                "\"FIRST_CONTACTS\" TEXT," + // 29: firstContacts
                "\"SECOND_CONTACTS\" TEXT," + // 30: secondContacts
                "\"SECOND_PHONE_NUM\" TEXT," + // 31: secondPhoneNum
                "\"RECEIVE_PHONE_NUM\" TEXT," + // 32: receivePhoneNum
                "\"MODIFY_STATUS\" INTEGER NOT NULL ," + // 33: modifyStatus
                "\"FLAG\" INTEGER NOT NULL );"); // 34: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false and the table is missing, execSQL fails. When it is true,
        // dropping a missing table is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_MODEL\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement from one entity. Parameter indices start at one, so each field
     * binds at its Properties ordinal plus one; for example, studentName (ordinal 5) binds at
     * index 6. A nullable field that is null is skipped, which leaves its parameter unbound, and
     * SQLite treats an unbound parameter as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoModel entity) {
        // Clearing first is what makes skipped null fields come out as NULL. If this statement was
        // bound before, a null field would otherwise keep the value bound for the earlier entity.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so SQLite chooses the key on insert. A non-null id is
        // written exactly as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // schoolId is a primitive, so it is bound every time and always satisfies the NOT NULL
        // constraint on SCHOOL_ID.
        stmt.bindLong(2, entity.getSchoolId());
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(3, classId);
        }
 
        // stuID is a Long bound with bindLong only when present. A null leaves STU_ID as NULL
        // rather than 0.
        Long stuID = entity.getStuID();
        if (stuID != null) {
            stmt.bindLong(4, stuID);
        }
 
        String studentID = entity.getStudentID();
        if (studentID != null) {
            stmt.bindString(5, studentID);
        }
 
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(6, studentName);
        }
 
        String studentGender = entity.getStudentGender();
        if (studentGender != null) {
            stmt.bindString(7, studentGender);
        }
 
        String phoneNum1 = entity.getPhoneNum1();
        if (phoneNum1 != null) {
            stmt.bindString(8, phoneNum1);
        }
 
        String phoneNum2 = entity.getPhoneNum2();
        if (phoneNum2 != null) {
            stmt.bindString(9, phoneNum2);
        }
 
        String phoneNum3 = entity.getPhoneNum3();
        if (phoneNum3 != null) {
            stmt.bindString(10, phoneNum3);
        }
 
        String phoneNum4 = entity.getPhoneNum4();
        if (phoneNum4 != null) {
            stmt.bindString(11, phoneNum4);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(12, schoolName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
 
        String photoLeft = entity.getPhotoLeft();
        if (photoLeft != null) {
            stmt.bindString(14, photoLeft);
        }
 
        String photoFont = entity.getPhotoFont();
        if (photoFont != null) {
            stmt.bindString(15, photoFont);
        }
 
        String photoRight = entity.getPhotoRight();
        if (photoRight != null) {
            stmt.bindString(16, photoRight);
        }
 
        String photoDown = entity.getPhotoDown();
        if (photoDown != null) {
            stmt.bindString(17, photoDown);
        }
        // Index 18 is STATUS, ordinal 17. Like the other int fields, it is bound unconditionally.
        stmt.bindLong(18, entity.getStatus());
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(19, gender);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(20, filePath);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(21, fileMd5);
        }
 
        String smsNumber = entity.getSmsNumber();
        if (smsNumber != null) {
            stmt.bindString(22, smsNumber);
        }
 
        String sms = entity.getSms();
        if (sms != null) {
            stmt.bindString(23, sms);
        }
 
        String cardnum = entity.getCardnum();
        if (cardnum != null) {
            stmt.bindString(24, cardnum);
        }
 
        String image13 = entity.getImage13();
        if (image13 != null) {
            stmt.bindString(25, image13);
        }
 
        String image1 = entity.getImage1();
        if (image1 != null) {
            stmt.bindString(26, image1);
        }
 
        String image3 = entity.getImage3();
        if (image3 != null) {
            stmt.bindString(27, image3);
        }
 
        String image5 = entity.getImage5();
        if (image5 != null) {
            stmt.bindString(28, image5);
        }
 
        String image0 = entity.getImage0();
        if (image0 != null) {
            stmt.bindString(29, image0);
        }
 
        String firstContacts = entity.getFirstContacts();
        if (firstContacts != null) {
            stmt.bindString(30, firstContacts);
        }
 
        String secondContacts = entity.getSecondContacts();
        if (secondContacts != null) {
            stmt.bindString(31, secondContacts);
        }
 
        String secondPhoneNum = entity.getSecondPhoneNum();
        if (secondPhoneNum != null) {
            stmt.bindString(32, secondPhoneNum);
        }
 
        String receivePhoneNum = entity.getReceivePhoneNum();
        if (receivePhoneNum != null) {
            stmt.bindString(33, receivePhoneNum);
        }
        // Parameters 34 and 35 are MODIFY_STATUS and FLAG, ordinals 33 and 34. Both are always
        // bound, so the last parameter index used is 35, equal to the column count.
        stmt.bindLong(34, entity.getModifyStatus());
        stmt.bindLong(35, entity.getFlag());
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but against Android's
     * SQLiteStatement directly. Both overloads must keep the same indices and null handling. A
     * change made to only one would make stored rows depend on which statement type is in use.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoModel entity) {
        // Clearing here has the same purpose: it stops values bound for an earlier entity from
        // surviving into fields that are null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // schoolId is bound unconditionally here too, at index 2, because the field is a
        // primitive.
        stmt.bindLong(2, entity.getSchoolId());
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(3, classId);
        }
 
        Long stuID = entity.getStuID();
        if (stuID != null) {
            stmt.bindLong(4, stuID);
        }
 
        String studentID = entity.getStudentID();
        if (studentID != null) {
            stmt.bindString(5, studentID);
        }
 
        String studentName = entity.getStudentName();
        if (studentName != null) {
            stmt.bindString(6, studentName);
        }
 
        String studentGender = entity.getStudentGender();
        if (studentGender != null) {
            stmt.bindString(7, studentGender);
        }
 
        String phoneNum1 = entity.getPhoneNum1();
        if (phoneNum1 != null) {
            stmt.bindString(8, phoneNum1);
        }
 
        String phoneNum2 = entity.getPhoneNum2();
        if (phoneNum2 != null) {
            stmt.bindString(9, phoneNum2);
        }
 
        String phoneNum3 = entity.getPhoneNum3();
        if (phoneNum3 != null) {
            stmt.bindString(10, phoneNum3);
        }
 
        String phoneNum4 = entity.getPhoneNum4();
        if (phoneNum4 != null) {
            stmt.bindString(11, phoneNum4);
        }
 
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(12, schoolName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
 
        String photoLeft = entity.getPhotoLeft();
        if (photoLeft != null) {
            stmt.bindString(14, photoLeft);
        }
 
        String photoFont = entity.getPhotoFont();
        if (photoFont != null) {
            stmt.bindString(15, photoFont);
        }
 
        String photoRight = entity.getPhotoRight();
        if (photoRight != null) {
            stmt.bindString(16, photoRight);
        }
 
        String photoDown = entity.getPhotoDown();
        if (photoDown != null) {
            stmt.bindString(17, photoDown);
        }
        // STATUS is again bound at index 18 without a null check.
        stmt.bindLong(18, entity.getStatus());
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(19, gender);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(20, filePath);
        }
 
        String fileMd5 = entity.getFileMd5();
        if (fileMd5 != null) {
            stmt.bindString(21, fileMd5);
        }
 
        String smsNumber = entity.getSmsNumber();
        if (smsNumber != null) {
            stmt.bindString(22, smsNumber);
        }
 
        String sms = entity.getSms();
        if (sms != null) {
            stmt.bindString(23, sms);
        }
 
        String cardnum = entity.getCardnum();
        if (cardnum != null) {
            stmt.bindString(24, cardnum);
        }
 
        String image13 = entity.getImage13();
        if (image13 != null) {
            stmt.bindString(25, image13);
        }
 
        String image1 = entity.getImage1();
        if (image1 != null) {
            stmt.bindString(26, image1);
        }
 
        String image3 = entity.getImage3();
        if (image3 != null) {
            stmt.bindString(27, image3);
        }
 
        String image5 = entity.getImage5();
        if (image5 != null) {
            stmt.bindString(28, image5);
        }
 
        String image0 = entity.getImage0();
        if (image0 != null) {
            stmt.bindString(29, image0);
        }
 
        String firstContacts = entity.getFirstContacts();
        if (firstContacts != null) {
            stmt.bindString(30, firstContacts);
        }
 
        String secondContacts = entity.getSecondContacts();
        if (secondContacts != null) {
            stmt.bindString(31, secondContacts);
        }
 
        String secondPhoneNum = entity.getSecondPhoneNum();
        if (secondPhoneNum != null) {
            stmt.bindString(32, secondPhoneNum);
        }
 
        String receivePhoneNum = entity.getReceivePhoneNum();
        if (receivePhoneNum != null) {
            stmt.bindString(33, receivePhoneNum);
        }
        // The last two parameters match the first overload: index 34 for MODIFY_STATUS and index
        // 35 for FLAG.
        stmt.bindLong(34, entity.getModifyStatus());
        stmt.bindLong(35, entity.getFlag());
    }

    /**
     * Reads only the key column, at offset + 0 because Id has ordinal 0, without building a whole
     * entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check returns null for a NULL _id instead of passing a NULL column to
        // getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfoModel readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset. The offset is non-zero when this
        // entity's columns follow other columns in the same cursor row. Arguments are positional
        // and must follow the entity constructor's parameter order. Most of them are String, so
        // swapping two would still compile and silently put data in the wrong fields. Nullable
        // columns go through isNull so SQL NULL becomes Java null. The four int columns are read
        // directly because they are NOT NULL.
        UserInfoModel entity = new UserInfoModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // schoolId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // classId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // stuID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studentID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // studentName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // studentGender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phoneNum1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phoneNum2
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // phoneNum3
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phoneNum4
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // schoolName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // className
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // photoLeft
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // photoFont
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // photoRight
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // photoDown
            cursor.getInt(offset + 17), // status
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // gender
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // filePath
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // fileMd5
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // smsNumber
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // sms
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // cardnum
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // image13
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // image1
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // image3
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // image5
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // image0
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // firstContacts
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // secondContacts
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // secondPhoneNum
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // receivePhoneNum
            cursor.getInt(offset + 33), // modifyStatus
            cursor.getInt(offset + 34) // flag
        );
        // The new entity holds all 35 values read above, and the cursor position is left
        // unchanged.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfoModel entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets as
        // the constructor form. The object keeps its identity while all of its data is replaced,
        // and no field keeps its previous value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read with getInt and no null check, because SCHOOL_ID is NOT NULL and the setter takes a
        // primitive int.
        entity.setSchoolId(cursor.getInt(offset + 1));
        entity.setClassId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStuID(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStudentID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStudentName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStudentGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhoneNum1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoneNum2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhoneNum3(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhoneNum4(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSchoolName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setClassName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhotoLeft(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhotoFont(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPhotoRight(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPhotoDown(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // status at offset + 17 is read directly for the same reason as schoolId.
        entity.setStatus(cursor.getInt(offset + 17));
        entity.setGender(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFilePath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFileMd5(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSmsNumber(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSms(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCardnum(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setImage13(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setImage1(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setImage3(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setImage5(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setImage0(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setFirstContacts(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setSecondContacts(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSecondPhoneNum(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setReceivePhoneNum(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setModifyStatus(cursor.getInt(offset + 33));
        // flag at offset + 34 is the last of the 35 columns this entity reads, so a caller
        // combining entities in one row starts the next entity at offset + 35.
        entity.setFlag(cursor.getInt(offset + 34));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfoModel entity, long rowId) {
        // Stores the new row id in the entity. Because _id is the rowid alias, rowId is exactly
        // the _id value. For example, inserting an entity with a null id into a table whose
        // highest id ever used is 41 gives rowId 42, and the entity's id becomes 42.
        entity.setId(rowId);
        // Returns the same value just stored, boxed as the Long key type.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfoModel entity) {
        // A null entity is tolerated here and yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserInfoModel entity) {
        // True once an id is present, whether the caller set it or updateKeyAfterInsert did. False
        // means the entity has no row key yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Entities can be changed through their setters and written back, so updates are allowed
        // for this type.
        return true;
    }
    
}
