/*
 * Lets the user edit a stored student or add a new one to a class, chosen by the "option_code"
 * extra: 1 edits and 2 adds. In edit mode, initInfo fills the form and snapshots its values. The
 * title's save button then runs save2DB, which passes a model holding only the changed fields to
 * DBmanager.updateUser and returns result code 1. In add mode, the save button checks the form and
 * calls upLoadStudent, which posts the student to the server. On success, getClassByIdFormNet
 * reloads the class list, finds the new row, stores it locally and returns result code 2, while
 * one progress dialog stays up across the upload and the lookup.
 */
package com.welnoto.imagecollector.module.home.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.model.ExportClassUserModel;
import com.welnoto.imagecollector.model.ImageModel;
import com.welnoto.imagecollector.model.ImagesModel;
import com.welnoto.imagecollector.model.ImportClassUserModel;
import com.welnoto.imagecollector.model.ParentsModel;
import com.welnoto.imagecollector.model.ResultModel;
import com.welnoto.imagecollector.model.ResultModel02;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.module.home.importdata.detail.DetailedInfoActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.TitleView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class EditAcitivity extends ActivityBase {
    private static final String TAG = "EditAcitivity";
    @BindView(R.id.title_view)
    TitleView mTitle;
    @BindView(R.id.et_name)
    EditText mName;
    @BindView(R.id.rg_gender)
    RadioGroup mRadioGroup;
    @BindView(R.id.rb_male)
    RadioButton mRbMale;
    @BindView(R.id.rb_female)
    RadioButton mRbFemale;
    @BindView(R.id.et_phone_01)
    EditText mPhone01;
    @BindView(R.id.et_phone_02)
    EditText mPhone02;
    @BindView(R.id.et_phone_03)
    EditText mPhone03;
    @BindView(R.id.et_phone_04)
    EditText mPhone04;
    @BindView(R.id.et_card_num)
    EditText mCardNum;
    @BindView(R.id.tv_card_num)
    TextView mCardNumTv;
    /**
     * 1 for editing and 2 for adding. It is 0 when the extra is missing, and then initTitle wires
     * no save action at all.
     */
    private int mOptionCode;
    @BindView(R.id.tv_phone_status)
    TextView mPhoneStatus;

    /**
     * Only mPhoneNum01 is assigned in this class, from mPhone01 at the start of save2DB. The other
     * three stay null.
     */
    private String mPhoneNum01;
    private String mPhoneNum02;
    private String mPhoneNum03;
    private String mPhoneNum04;

    /**
     * Local row id of the edited student, taken from user_info; save2DB passes it to
     * DBmanager.updateUser.
     */
    private long mId;
    /**
     * Class of the student: from user_info in edit mode, or from the classId extra in add mode.
     * Both save paths stop when it is empty.
     */
    private String mClassId;

    /**
     * Snapshot of the form as initInfo filled it, trimmed and read back from the widgets, so
     * save2DB compares the edits against what was shown. oldGender stays null when neither radio
     * button was checked.
     */
    private String oldName;
    private String oldGender;
    private String oldPhone;
    private String oldCardNum;
    private ProgressDialog dialog;

    /**
     * From the school_id extra. A value of 0 means it was not given, and the row stored after an
     * upload then gets no school id.
     */
    private int mSchoolId;
    private int studentCount;//封装的当前班级人员数量

    @Override
    protected int getLayoutID() {
        return R.layout.activity_edit;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created before initTitle, so it exists by the time the save button can start an upload.
        dialog = new ProgressDialog(this);
        initTitle();
    }

    /**
     * Reads the extras and sets the title and save action for the mode. It is the only place that
     * sets mClassId, mId, mSchoolId and studentCount.
     */
    private void initTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            mOptionCode = intent.getIntExtra("option_code", 0);
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                }
            });
            // Edit mode. Without a user_info extra, the title gets no save action.
            if (mOptionCode == 1) {
                UserInfoModel uim = (UserInfoModel) intent.getSerializableExtra("user_info");
                if (uim != null) {
                    mClassId = uim.getClassId();
                    mId = uim.getId();
                    mTitle.setTitle(uim.getStudentName());
                    mTitle.setLeftButtonAsFinish(this);
                    mTitle.setRightButtonText("保存");
                    mTitle.setRightButtonTextColor(Color.parseColor("#FFFFFF"));
                    initInfo(uim);
                    mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            save2DB();
                        }
                    });

                }
            } else if (mOptionCode == 2) {
                // Add mode. Class, school and the current head count come as separate extras, and
                // getClassByIdFormNet uses the head count to tell whether the upload grew the
                // class.
                mClassId = intent.getStringExtra("classId");
                Log.d("testc", "classId:" + mClassId);
                mSchoolId = intent.getIntExtra("school_id", 0);
                studentCount = intent.getIntExtra("student_count", 0);
                mTitle.setTitle("添加");
                mTitle.setLeftButtonAsFinish(this);
                mTitle.setRightButtonText("保存");
                mTitle.setRightButtonTextColor(Color.parseColor("#FFFFFF"));
                mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(mName.getText().toString().trim())) {
                            ToastyUtil.showError("姓名不能为空！");
                            return;
                        }
                        if (TextUtils.isEmpty(mPhone01.getText().toString().trim())) {
                            ToastyUtil.showError("电话号码至少填写一个！");
                            return;
                        }
                        // Add mode accepts 11 or more characters: a 10-character entry is refused
                        // with a warning, while save2DB in edit mode demands exactly 11.
                        if (mPhone01.getText().toString().trim().length() < 11) {
                            ToastyUtil.showWarning("请输入正确的手号码！");
                            return;
                        }

                        if (!TextUtils.isEmpty(mClassId)) {
                            upLoadStudent();//上传人员数据.
                        } else {
                            ToastyUtil.showError("出错了");
                        }
                    }
                });
            }
        }
    }


    /**
     * Reads mPhone01, checks the name, class id and phones, then branches on mOptionCode. A failed
     * check shows a toast and returns without saving or finishing.
     */
    private void save2DB() {
        mPhoneNum01 = mPhone01.getText().toString().trim();

        if (TextUtils.isEmpty(mName.getText().toString().trim())) {
            ToastyUtil.showError("姓名不能为空！");
            return;
        }

        if (TextUtils.isEmpty(mClassId)) {
            return;
        }

        // The non-short-circuit & evaluates all four checks. isEmpty is true for null, and only
        // mPhoneNum01 is assigned here, so the test turns on the first phone field.
        if (TextUtils.isEmpty(mPhoneNum01)
                & TextUtils.isEmpty(mPhoneNum02)
                & TextUtils.isEmpty(mPhoneNum03)
                & TextUtils.isEmpty(mPhoneNum04)) {
            ToastyUtil.showError("电话号码至少填写一个！");
            return;
        }

        // A local add is refused when a stored row of the class has the same trimmed name and
        // holds the first phone as its sms, phone 1 or phone 2. For example, name A with
        // 13800000000 clashes with a row A whose phoneNum2 is 13800000000, while the same phone
        // under another name passes.
        if (mOptionCode == 2) {
            List<UserInfoModel> listUser = DBmanager.selectUser(mClassId);
            if (listUser != null && listUser.size() > 0) {
                for (int i = 0; i < listUser.size(); i++) {
                    if (mName.getText().toString().trim().equals(listUser.get(i).getStudentName())
                            && !TextUtils.isEmpty(mPhoneNum01)) {
                        if (mPhoneNum01.equals(listUser.get(i).getSms())
                                || mPhoneNum01.equals(listUser.get(i).getPhoneNum1())
                                || mPhoneNum01.equals(listUser.get(i).getPhoneNum2())) {
                            ToastyUtil.showError("保存失败，出现相同数据！");
                            return;
                        }
                    }
                }
            }

            UserInfoModel model = new UserInfoModel();
            model.setClassId(mClassId);

            model.setStudentName(mName.getText().toString().trim());

            // Gender stays unset when neither button is checked.
            if (mRbMale.isChecked()) {
                model.setGender("男");
            } else if (mRbFemale.isChecked()) {
                model.setGender("女");
            }

            if (!TextUtils.isEmpty(mPhoneNum01)) {
                model.setPhoneNum1(mPhoneNum01);
            }

            if (!TextUtils.isEmpty(mCardNum.getText().toString().trim())) {
                model.setCardnum(mCardNum.getText().toString().trim());
            }
            model.setModifyStatus(1);
            DBmanager.insertUser(model);

            // Result code 2 tells the caller that a student was added. The intent carries no
            // extras.
            setResult(2, new Intent(this, DetailedInfoActivity.class));
            finish();
        } else if (mOptionCode == 1) {
            // Only values that differ from the initInfo snapshot are set on a fresh model, so the
            // model handed to updateUser names just the changes.
            UserInfoModel model = new UserInfoModel();

            // A name or gender is only compared when the snapshot had one. With an empty snapshot,
            // the edited value is not carried over.
            if (!TextUtils.isEmpty(oldName)) {
                if (!mName.getText().toString().trim().equals(oldName)) {
                    model.setStudentName(mName.getText().toString().trim());
                }
            }

            if (!TextUtils.isEmpty(oldGender)) {
                if (mRbMale.isChecked()) {
                    if (!"男".equals(oldGender)) {
                        model.setGender("男");
                    }
                } else if (mRbFemale.isChecked()) {
                    if (!"女".equals(oldGender)) {
                        model.setGender("女");
                    }
                }
            }
            // Here the phone must be exactly 11 characters, so a 12-character entry is refused
            // even though add mode would take it.
            if (TextUtils.isEmpty(mPhone01.getText().toString().trim())
                    || mPhone01.getText().toString().trim().length() != 11) {
                ToastyUtil.showWarning("电话号码不正确！");
                return;
            }
            // Reached only after the phone check passes, so a refused save leaves the name
            // editable.
            mName.setEnabled(false);
            mName.setFocusable(false);
            mName.setFocusableInTouchMode(false);
            if (!TextUtils.isEmpty(oldPhone)) {
                if (!mPhone01.getText().toString().trim().equals(oldPhone)) {
                    Log.d(TAG, "phone:" + mPhone01.getText().toString().trim());
                    model.setSms(mPhone01.getText().toString().trim());

                }
            }

            // With no phone in the snapshot, any phone that passed the length check is stored as
            // sms.
            if (TextUtils.isEmpty(oldPhone)) {
                model.setSms(mPhone01.getText().toString().trim());
            }

            if (!TextUtils.isEmpty(oldCardNum)) {
                if (!mCardNum.getText().toString().trim().equals(oldCardNum)) {
                    model.setCardnum(mCardNum.getText().toString().trim());
                }
            }

            // Clearing a stored card number writes an empty string through the check above. An
            // empty field over an empty snapshot writes nothing.
            if (TextUtils.isEmpty(oldCardNum) && !TextUtils.isEmpty(mCardNum.getText().toString().trim())) {
                model.setCardnum(mCardNum.getText().toString().trim());
            }

            DBmanager.updateUser(mId, model);

            // Result code 1 tells the caller that an existing student changed.
            setResult(1, new Intent(this, DetailedInfoActivity.class));
            finish();
        }

    }


    /**
     * Fills the form from the stored model, then takes the old* snapshot from the widgets. The
     * first phone field shows sms, else phoneNum1, else phoneNum2. For example, a row with an
     * empty sms and phoneNum1 13900000000 shows that number, and oldPhone then equals it.
     */
    private void initInfo(UserInfoModel uim) {
        mName.setText(uim.getStudentName());
        if ("男".equals(uim.getGender())) {
            mRbMale.setChecked(true);
        } else if ("女".equals(uim.getGender())) {
            mRbFemale.setChecked(true);
        }
        if (!TextUtils.isEmpty(uim.getSms())) {
            mPhone01.setText(uim.getSms());
        } else if (!TextUtils.isEmpty(uim.getPhoneNum1())) {
            mPhone01.setText(uim.getPhoneNum1());
        } else if (!TextUtils.isEmpty(uim.getPhoneNum2())) {
            mPhone01.setText(uim.getPhoneNum2());
        }
        mCardNum.setText(uim.getCardnum());
        mCardNumTv.setText(uim.getCardnum());
        // A value in any one of the nine image or photo fields marks the student as photographed.
        if (!TextUtils.isEmpty(uim.getImage13())
                || !TextUtils.isEmpty(uim.getImage1())
                || !TextUtils.isEmpty(uim.getImage5())
                || !TextUtils.isEmpty(uim.getImage3())
                || !TextUtils.isEmpty(uim.getImage0())
                || !TextUtils.isEmpty(uim.getPhotoFont())
                || !TextUtils.isEmpty(uim.getPhotoDown())
                || !TextUtils.isEmpty(uim.getPhotoLeft())
                || !TextUtils.isEmpty(uim.getPhotoRight())) {
            mPhoneStatus.setText("已拍摄");
        }
        oldName = mName.getText().toString().trim();
        if (mRbMale.isChecked()) {
            oldGender = "男";
        } else if (mRbFemale.isChecked()) {
            oldGender = "女";
        }
        oldPhone = mPhone01.getText().toString().trim();
        oldCardNum = mCardNum.getText().toString().trim();
        Log.d("testc", "oldPhone:" + oldPhone);
    }

    /**
     * 上传学生
     */
    private void upLoadStudent() {
        // Builds a one-element list whose entry has one parent: the mobile is the first phone, and
        // the relationship is the name plus a fixed suffix. The sex is empty and the images are an
        // empty ImageModel, and the list goes to the server as JSON.
        showDialog();
        List<ImportClassUserModel> lucm = new ArrayList<>();
        lucm.clear();
        Gson gson = new Gson();
        ImportClassUserModel icum = new ImportClassUserModel();
        ParentsModel pm = new ParentsModel();
        List<ParentsModel> lpm = new ArrayList<>();
        pm.mobile = mPhone01.getText().toString().trim();
        pm.relationship = mName.getText().toString().trim() + "的家长";
        lpm.add(pm);

        icum.parents = lpm;
        icum.name = mName.getText().toString().trim();
        icum.sex = "";
        icum.images = new ImageModel();

        lucm.add(icum);
        // The subscription is handed to addDisposable, and onPause calls dispose. An errno of 0
        // means the server accepted the student, and the lookup of its server row then runs while
        // the dialog stays up.
        AppService.getInstance().importClassUsersNew(mClassId, gson.toJson(lucm)).subscribe(new Observer<ResultModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(ResultModel value) {
                if (value != null && value.errno == 0) {
                    getClassByIdFormNet();
                } else {
                    dismissDialog();
                    ToastyUtil.showError(value == null ? "出错了" : value.error);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport error closes the dialog here, a refusal in onNext. A success closes
                // it through finish or through the warnings in getClassByIdFormNet.
                dismissDialog();
                ToastyUtil.showError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Also runs when the activity finishes, so the dialog left up by a successful lookup is closed
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog();
        dispose();
    }

    /**
     * Reuses the one dialog: if it is already showing, it is dismissed and shown again rather than
     * a second one being opened.
     */
    private void showDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();
        }

    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Fetches the class's user list after a successful upload and stores the uploaded student
     * locally with its server uid, sms, card number and images. It ends either by finishing with
     * result code 2 or with a warning and the dialog closed.
     */
    private void getClassByIdFormNet() {
        AppService.getInstance().exportClassUsers(mClassId, new JsonCallback<ResultModel02>(ResultModel02.class) {
            @Override
            public void onSuccess(Response<ResultModel02> response) {
                if (response != null && response.body() != null && response.body().errno == 0
                        && response.body().list != null) {
                    List<ExportClassUserModel> listSau = response.body().list;
                    Log.d(TAG, "getClassByIdFormNet list size:" + listSau.size());
                    Log.d(TAG, "schoolId:" + mSchoolId);
                    Log.d(TAG, "name:" + mName.getText().toString().trim() + ",phone:" + mPhone01.getText().toString().trim());
                    // A list as long as the passed head count means the upload added no one: a
                    // count of 30 with 30 rows fails, and 31 rows go on. A count of 0 skips this
                    // check.
                    if (studentCount != 0) {
                        if (listSau.size() == studentCount) {
                            ToastyUtil.showWarning("失败了，请重试！");
                            dismissDialog();
                            return;
                        }
                    }

                    // Server uids of the class's rows stored here already.
                    List<Long> storedIds = new ArrayList<>();
                    for (UserInfoModel stored : DBmanager.selectUser(mClassId)) {
                        storedIds.add(stored.getStuID());
                    }
                    for (int i = 0; i < listSau.size(); i++) {
                        // The new row is found by the trimmed name plus the first parent's mobile,
                        // which upLoadStudent set from mPhone01. Every row matching both whose uid
                        // is not stored here yet is inserted locally.
                        if (mName.getText().toString().trim().equals(listSau.get(i).username)) {
                            if (listSau.get(i).parents != null && listSau.get(i).parents.size() > 0) {
                                if (mPhone01.getText().toString().trim().equals(listSau.get(i).parents.get(0).mobile)
                                        && !storedIds.contains(listSau.get(i).uid)) {
                                    Log.d(TAG, "插入新数据成功");
                                    //保存数据到本地数据库
                                    UserInfoModel model = new UserInfoModel();
                                    model.setStudentName(listSau.get(i).username);
                                    model.setClassId(mClassId);
                                    if (mSchoolId != 0) {
                                        model.setSchoolId(mSchoolId);
                                    }
                                    List<ImagesModel> listImages = listSau.get(i).images;
                                    if (listImages != null && listImages.size() > 0) {
                                        for (int j = 0; j < listImages.size(); j++) {
                                            // Server images map by angle to the model's fields for
                                            // 13, 1, 3, 5 and 0. Images with any other angle are
                                            // dropped.
                                            if (listImages.get(j).angle == 13) {
                                                model.setImage13(listImages.get(j).image);
                                            } else if (listImages.get(j).angle == 1) {
                                                model.setImage1(listImages.get(j).image);
                                            } else if (listImages.get(j).angle == 3) {
                                                model.setImage3(listImages.get(j).image);
                                            } else if (listImages.get(j).angle == 5) {
                                                model.setImage5(listImages.get(j).image);
                                            } else if (listImages.get(j).angle == 0) {
                                                model.setImage0(listImages.get(j).image);
                                            }
                                        }
                                    }
                                    // sms and cardnum come from the server row. The phone typed
                                    // here is used only to find that row.
                                    model.setSms(listSau.get(i).sms);
                                    model.setCardnum(listSau.get(i).cardnum);
                                    model.setStuID(listSau.get(i).uid);
                                    model.setFlag(1);
                                    DBmanager.insertUser(model);
                                    Intent intent = new Intent(EditAcitivity.this, DetailedInfoActivity.class);
                                    setResult(2, intent);//向上一级界面返回结果码2
                                    // Several new rows can match in this loop. This guard calls
                                    // finish only once, but each of them is inserted.
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                    // No new row was found, so nothing was stored.
                    if (!isFinishing()) {
                        ToastyUtil.showWarning("失败了，请重试！");
                        dismissDialog();
                    }
                } else {
                    // Reached on a null response, a nonzero errno or a missing list.
                    dismissDialog();
                    ToastyUtil.showWarning("人员数据为空");
                }
            }
        });
    }
}
