/*
 * Per-session holder for the one DAO, built from the configs DaoMaster registered.
 */
package com.welnoto.imagecollector.greendao;

import com.welnoto.imagecollector.model.UserInfoModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userInfoModelDaoConfig;

    private final UserInfoModelDao userInfoModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope is its own and is not shared through the
        // master's config map.
        userInfoModelDaoConfig = daoConfigMap.get(UserInfoModelDao.class).clone();
        userInfoModelDaoConfig.initIdentityScope(type);

        userInfoModelDao = new UserInfoModelDao(userInfoModelDaoConfig, this);

        // Lets the session's generic entity methods find this DAO from a UserInfoModel instance.
        registerDao(UserInfoModel.class, userInfoModelDao);
    }

    public UserInfoModelDao getUserInfoModelDao() {
        return userInfoModelDao;
    }

}
