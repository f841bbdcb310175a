/*
 * Lists one row per class and counts, from the local database, how many of its students have
 * photos and cards. It uploads the changed students' photos and then imports their records to the
 * server. convert stores each row's views and student lists as an UploadInfo in allBars under the
 * class id. A progress-bar click, or the timer queue, calls handleUploadEvent, which runs through
 * upLoad and upLoadAttach to upLoadAttachNew or OkUpload, then to refreshNew or refresh, and last
 * to upImportClassUsers. upLoadAll fills uploadQueue and starts a one-second timer that starts the
 * head class while the shared isUploading flag is false.
 */
package com.welnoto.imagecollector.module.home.uploadlist;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.app.App;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.dao.DBmanager;
import com.welnoto.imagecollector.eventbus.event.SwitchEvent;
import com.welnoto.imagecollector.model.ImageModel;
import com.welnoto.imagecollector.model.ImportClassUserModel;
import com.welnoto.imagecollector.model.ParentsModel;
import com.welnoto.imagecollector.model.ResultModel;
import com.welnoto.imagecollector.model.UploadInfo;
import com.welnoto.imagecollector.model.UserInfoModel;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.util.ToastyUtil;
import com.welnoto.imagecollector.view.ButtonCircleProgressBar;
import com.welnoto.imagecollector.view.IconTextView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadListAdapter extends CommonRecyclerAdapter<UserInfoModel> implements ListenerWithPosition.OnClickWithPositionListener {
    private static final String TAG = "UploadListAdapter";
    private Context mContext;
    /**
     * Cached upload endpoint. While it is empty, upLoad fetches it with getAttUploadUrl before any
     * file is sent. Once set, it is reused by every later class and is never cleared in this
     * adapter.
     */
    private String mUploadUrl;
    private List<CommonRecyclerHolder> mHolders = new ArrayList<>();
    private IconTextView operate;
    /**
     * Started OkUpload files against finished ones, both from 0 when a class starts. Import
     * completion is reported only when the two are equal.
     */
    private int mImgTasks = 0;
    private int mImgFinishTasks = 0;
    /**
     * Shared by all rows, not per class. handleUploadEvent sets it. Completion, the stop dialog,
     * upLoadStop and leaveQueue on the queue head clear it. TimeHandler starts the next queued
     * class only while it is false.
     */
    private boolean isUploading = false;
    private long id;
    /**
     * Static, so one list is shared by every instance of this adapter. convert clears it on each
     * bind.
     */
    private static List<UserInfoModel> mUploadErrorImg = new ArrayList<>();
    private List<String> mList;
    private List<ButtonCircleProgressBar> mBarList;
    private RefreshUploadListener mListener;
    /**
     * Container for the addDisposable(Disposable) and dispose() pair, separate from the per-class
     * map below. It is created lazily and set back to null when disposed.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Counts upLoadAttachNew failures across all rows. Only the stop dialog sets it back to 0.
     */
    private int upLoadCount = 0;
    /**
     * Class id to the UploadInfo from that row's most recent bind, so a rebind replaces the entry.
     * upLoadAll, upLoadStop and TimeHandler read it to find the row's current views. Entries are
     * removed when a finished class's row is deleted.
     */
    private HashMap<String, UploadInfo> allBars = new HashMap<>();
    /**
     * Class id to the Rx subscriptions started for that class. addDisposable fills it, and
     * dispose(classId) disposes a class and drops its entry so that a later start gets a fresh
     * container.
     */
    private HashMap<String, CompositeDisposable> compositeDisposables = new HashMap<>();
    /**
     * The message code MyTimerTask sends and TimeHandler checks, so that no other message to the
     * handler triggers a queue check.
     */
    private static final int GET_TIME_MSG_CODE = 4096;
    private Timer mTimer;
    /**
     * Built by upLoadAll in list order. Index 0 is the class the timer starts next. leaveQueue
     * removes entries, and so does upImportClassUsers after a queued class's last batch.
     */
    private List<UploadInfo> uploadQueue = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first calls resumeTask. The timer thread only posts to it.
     */
    private TimeHandler mHandler;

    public UploadListAdapter(Context context, RefreshUploadListener callBack) {
        super(context, null, R.layout.layout_upload_list_item);
        mContext = context;
        mListener = callBack;
    }

    /**
     * Position and payload come from ListenerWithPosition, which convert registers for
     * R.id.ll_cancel. Other view ids fall through the switch unhandled.
     */
    @Override
    public void onClick(View v, int position, Object o) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                Log.d(TAG, "cancel position:" + position);
                handleCancel(position);
                break;
        }

    }

    /**
     * Negative or out-of-range positions are ignored. The class's requests are disposed and it
     * leaves the upload queue before its flag is updated and the row removed, then a SwitchEvent
     * is posted.
     */
    private void handleCancel(int position) {
        if (position < 0) {
            return;
        }
        try {
            if (mData == null || mData.size() == 0 || position >= mData.size()) {
                return;
            }
            UserInfoModel userInfoModel = mData.get(position);
            // Only Rx requests registered through addDisposable are stopped here. OkUpload file
            // tasks are not kept in compositeDisposables.
            dispose(userInfoModel.getClassId());
            leaveQueue(userInfoModel.getClassId());
            DBmanager.updateUserFlag(userInfoModel.getClassId(), 1);
            mData.remove(position);
            notifyItemRemoved(position);
            // The full refresh rebinds every remaining row, and convert then rewrites each row's
            // allBars entry.
            notifyDataSetChanged();
            EventBus.getDefault().post(new SwitchEvent("switch0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A queued class leaves uploadQueue; when it was the head, the timer may start the next.
     */
    private void leaveQueue(String classId) {
        // The loop walks backwards so that removing an entry does not shift the indices still to
        // be checked. Every entry with the class id is removed, not just the first.
        for (int i = uploadQueue.size() - 1; i >= 0; i--) {
            if (classId.equals(uploadQueue.get(i).userInfoModel.getClassId())) {
                uploadQueue.remove(i);
                if (i == 0) {
                    isUploading = false;
                }
            }
        }
    }

    @Override
    public void convert(CommonRecyclerHolder holder, UserInfoModel userInfoModel) {

        if (userInfoModel != null) {
            Log.d(TAG, "convertconvertconvertconvert...");
            // From here each bind rebuilds the row from the database, not from the bound model.
            // Only the class id of userInfoModel is used for the lookup.
            mUploadErrorImg.clear();
            mList = new ArrayList<>();
            holder.setTextViewText(R.id.tv_name, userInfoModel.getSchoolName() + userInfoModel.getClassName());
            final ButtonCircleProgressBar mBar = holder.getView(R.id.progress_bar);
            mBar.setMax(100);
            final TextView mProgressTv = holder.getView(R.id.tv_progress);
            TextView mPhotoStatus = holder.getView(R.id.tv_photo_status);
            TextView mCardStatus = holder.getView(R.id.tv_card_status);
            final TextView topStatus = holder.getView(R.id.tv_status);
            // With no class id, or no students stored for it, the row keeps only its name. The
            // other views keep their previous contents, and no UploadInfo or click listener is set
            // for it.
            if (TextUtils.isEmpty(userInfoModel.getClassId())) {
                return;
            }
            List<UserInfoModel> userInfoModels = DBmanager.selectUser(userInfoModel.getClassId());
            if (userInfoModels == null || userInfoModels.size() < 1) {
                return;
            }
            int total = 0;
            int photoCompleteCount = 0;
            int cardCompleteCount = 0;
            int completed = 0;
            // Example with three students. A has photoFont, an image13 without an http prefix and
            // modifyStatus 1. B has only a cardnum. C has an image1 URL and modifyStatus 0. The
            // counts come out as photos 2/3, cards 1/3 and progress 1/1, since only A is both
            // photographed and modified.
            for (int i = 0; i < userInfoModels.size(); i++) {
                if (!TextUtils.isEmpty(userInfoModels.get(i).getImage13()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage1()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage5()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage3()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage0()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoFont()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoDown()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoLeft()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoRight())) {
                    photoCompleteCount++;
                }
                if ((!TextUtils.isEmpty(userInfoModels.get(i).getImage13()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage1()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage5()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage3()) || !TextUtils.isEmpty(userInfoModels.get(i).getImage0()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoFont()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoDown()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoLeft()) || !TextUtils.isEmpty(userInfoModels.get(i).getPhotoRight())) && userInfoModels.get(i).getModifyStatus() == 1) {
                    total++;
                    if (!TextUtils.isEmpty(userInfoModels.get(i).getImage13())) {
                        if (!userInfoModels.get(i).getImage13().startsWith("http")) {
                            completed++;
                        }
                    }
                }
                if (!TextUtils.isEmpty(userInfoModels.get(i).getCardnum())) {
                    cardCompleteCount++;
                }
            }
            mProgressTv.setText(completed + "/" + total);
            // With total 0 the text reads 0/0 and the bar keeps whatever progress it had before.
            if (total != 0) {
                // Multiplication comes first in integer maths, so 7 of 7 gives the full 100.
                mBar.setProgress(mBar.getMax() * completed / total);
            }
            mProgressTv.setTextColor(Color.parseColor("#FF584C"));
            // Both status texts turn green only when every stored student of the class is counted.
            // Otherwise they use the other colour.
            if (photoCompleteCount == userInfoModels.size()) {
                mPhotoStatus.setText(photoCompleteCount + "/" + userInfoModels.size());
                mPhotoStatus.setTextColor(Color.parseColor("#30CD92"));
            } else {
                mPhotoStatus.setText(photoCompleteCount + "/" + userInfoModels.size());
                mPhotoStatus.setTextColor(Color.parseColor("#FF584C"));
            }
            if (cardCompleteCount == userInfoModels.size()) {
                mCardStatus.setText(cardCompleteCount + "/" + userInfoModels.size());
                mCardStatus.setTextColor(Color.parseColor("#30CD92"));
            } else {
                mCardStatus.setText(cardCompleteCount + "/" + userInfoModels.size());
                mCardStatus.setTextColor(Color.parseColor("#FF584C"));
            }
            final int finalTotal = total;
            final int finalPhotoCompleteCount = photoCompleteCount;
            // Snapshot of this bind: the database rows, bound views and counts, with isUploading
            // false. upLoadAll and TimeHandler later read it from allBars.
            UploadInfo uploadInfo = new UploadInfo(userInfoModels, userInfoModel, mBar, mProgressTv, finalTotal, finalPhotoCompleteCount, holder, topStatus, false);
            //保存数据
            allBars.put(userInfoModel.getClassId(), uploadInfo);
            // There are two separate states. uploadInfo.isUploading is set when upLoadAll queued
            // the class, and the bar status says whether it is running. A queued, running class is
            // paused by disposing its Rx requests; the adapter-wide isUploading is left as is. An
            // unqueued running class only gets its bar set to End. Anything else starts the class
            // right away, without going through uploadQueue or checking the adapter-wide flag.
            holder.getView(R.id.progress_bar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (uploadInfo.isUploading) {
                        if (mBar.getStatus() == ButtonCircleProgressBar.Status.Starting) {
                            mBar.setStatus(ButtonCircleProgressBar.Status.End);
                            ToastyUtil.showWarning("暂停上传任务！");
                            dispose(userInfoModel.getClassId());
                            uploadInfo.isUploading = false;
                        } else {
                            ToastyUtil.showWarning("有任务正在上传！");
                        }
                        return;
                    }
                    if (mBar.getStatus() == ButtonCircleProgressBar.Status.Starting) {
                        mBar.setStatus(ButtonCircleProgressBar.Status.End);
                        Log.d("testc", "userInfoModel:" + userInfoModel.getClassName() + ",停止了任务");
                    } else {
                        handleUploadEvent(userInfoModels, userInfoModel, mBar, mProgressTv, finalTotal, finalPhotoCompleteCount, holder, topStatus);
                    }
                }
            });
            // Cancel clicks go to onClick with the holder's position, then to handleCancel.
            holder.setOnClickListener(this, R.id.ll_cancel);
        }
    }

    /**
     * Starts one class. It resets the bar, keeps only rows with modifyStatus 1, and sets the
     * adapter-wide isUploading so the timer starts nothing else. With no modified rows the bar
     * goes back to ended and a queued class leaves the queue (see leaveQueue).
     */
    private void handleUploadEvent(List<UserInfoModel> userInfoModels, UserInfoModel userInfoModel, ButtonCircleProgressBar mBar, TextView mProgressTv, int finalTotal, int finalPhotoCompleteCount, CommonRecyclerHolder holder, TextView topStatus) {
        mBar.setProgress(0);
        mBar.setStatus(ButtonCircleProgressBar.Status.Starting);
        // Only students with modifyStatus 1 are sent. In the rest of the chain, "userInfoModels"
        // refers to this filtered list, not all of the class's rows.
        List<UserInfoModel> tempList = new ArrayList<>();
        UserInfoModel mTemUser = new UserInfoModel();
        Log.d("testc", "userInfoModel:" + userInfoModel.getClassName() + ",开始了上传任务");
        for (int i = 0; i < userInfoModels.size(); i++) {
            if (userInfoModels.get(i).getModifyStatus() == 1) {
                tempList.add(userInfoModels.get(i));
            }
        }
        if (tempList.size() > 0) {
            isUploading = true;
            // The OkUpload files are counted for this class alone.
            mImgTasks = 0;
            mImgFinishTasks = 0;
            // A fresh list for each start: refreshNew adds one entry per recorded student and
            // starts the batch import when its size equals the filtered list's size, so entries
            // from an earlier run must not carry over.
            List<ImportClassUserModel> importList = new ArrayList<>();
            importList.clear();
            upLoad(tempList, mProgressTv, mBar, finalTotal, finalPhotoCompleteCount, holder, topStatus, importList);
        } else {
            mBar.setStatus(ButtonCircleProgressBar.Status.End);
            ToastyUtil.showError("该数据未做任何修改，不会上传！");
            leaveQueue(userInfoModel.getClassId());
        }
    }

    private void upLoad(List<UserInfoModel> tempList, TextView mProgressTv, ButtonCircleProgressBar mBar, int finalTotal, int finalPhotoCompleteCount, CommonRecyclerHolder holder, TextView topStatus, List<ImportClassUserModel> importList) {
        // The upload URL is fetched once and cached in mUploadUrl. A failed request, a null body,
        // non-zero errno, empty data or url, or bad JSON opens the stop dialog, which resets the
        // row and isUploading.
        if (TextUtils.isEmpty(mUploadUrl)) {
            AppService.getInstance().getAttUploadUrl(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    if (response == null || response.body() == null) {
                        // Calling onError directly sends every failure case to the same stop
                        // dialog. It is given the filtered list's size and the first student's
                        // class id.
                        onError(response);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // getString fails with JSONException when the key is missing. Android's
                        // getString also turns a nested object into its JSON text, which is why
                        // data can be parsed again below.
                        String data = jsonObject.getString("data");
                        int errno = jsonObject.getInt("errno");
                        if (errno != 0 || TextUtils.isEmpty(data)) {
                            onError(response);
                            return;
                        }
                        JSONObject jsonObjectData = new JSONObject(data);
                        String url = jsonObjectData.getString("url");
                        if (TextUtils.isEmpty(url)) {
                            onError(response);
                            return;
                        }
                        mUploadUrl = url;
                        upLoadAttach(tempList, mProgressTv, mBar, finalTotal, finalPhotoCompleteCount, holder, topStatus, importList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(response);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    showDialog(mBar, topStatus, mProgressTv, tempList.size(), tempList.get(0).getClassId());
                }
            });
        } else {
            upLoadAttach(tempList, mProgressTv, mBar, finalTotal, finalPhotoCompleteCount, holder, topStatus, importList);
        }
    }

    private void upLoadAttach(List<UserInfoModel> tempList, TextView mProgressTv, ButtonCircleProgressBar mBar, int finalTotal, int finalPhotoCompleteCount, CommonRecyclerHolder holder, TextView topStatus, List<ImportClassUserModel> importList) {
        //上传图片
        if (tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                // A student with only the front photo goes through upLoadAttachNew with isOne
                // true. The exception is an image13 that is set and has no http prefix: that
                // student is recorded straight away with refreshNew and nothing is uploaded.
                if (!TextUtils.isEmpty(tempList.get(i).getPhotoFont()) && TextUtils.isEmpty(tempList.get(i).getPhotoDown()) && TextUtils.isEmpty(tempList.get(i).getPhotoLeft()) && TextUtils.isEmpty(tempList.get(i).getPhotoRight())) {
                    if (!TextUtils.isEmpty(tempList.get(i).getImage13())) {
                        if (!tempList.get(i).getImage13().startsWith("http")) {
                            refreshNew(tempList, tempList.get(i), mProgressTv, mBar, finalTotal, true, finalPhotoCompleteCount, holder, topStatus, importList);
                        } else {
                            upLoadAttachNew(mUploadUrl, tempList.get(i).getPhotoFont(), tempList, tempList.get(i), mProgressTv, mBar, finalTotal, true, finalPhotoCompleteCount, holder, topStatus, importList);
                        }
                    } else {
                        upLoadAttachNew(mUploadUrl, tempList.get(i).getPhotoFont(), tempList, tempList.get(i), mProgressTv, mBar, finalTotal, true, finalPhotoCompleteCount, holder, topStatus, importList);
                    }

                } else if (!TextUtils.isEmpty(tempList.get(i).getPhotoFont())) {
                    // Four photos: each file goes through OkUpload, and refresh imports once four
                    // have finished.
                    for (String photo : new String[]{tempList.get(i).getPhotoFont(), tempList.get(i).getPhotoDown(), tempList.get(i).getPhotoLeft(), tempList.get(i).getPhotoRight()}) {
                        upLoadAttach(mUploadUrl, photo, tempList, tempList.get(i), mProgressTv, mBar, finalTotal, false, finalPhotoCompleteCount, holder, topStatus);
                    }
                }
                // With none of the four photos set, the student is recorded without uploading
                // anything.
                if (TextUtils.isEmpty(tempList.get(i).getPhotoFont()) && TextUtils.isEmpty(tempList.get(i).getPhotoDown()) && TextUtils.isEmpty(tempList.get(i).getPhotoLeft()) && TextUtils.isEmpty(tempList.get(i).getPhotoRight())) {
                    refreshNew(tempList, tempList.get(i), mProgressTv, mBar, finalTotal, true, finalPhotoCompleteCount, holder, topStatus, importList);
                }
                Log.d("testc", "down:" + tempList.get(i).getPhotoDown() + ",left:" + tempList.get(i).getPhotoLeft() + ",right:" + tempList.get(i).getPhotoRight() + ",font:" + tempList.get(i).getPhotoFont());
            }
        }
    }

    /**
     * Builds one import entry for the student, adds it to importList, then sends the whole list
     * with importClassUsersNew. The request is registered under the class id so that
     * dispose(classId) can stop it.
     */
    public void noImageUpload(UserInfoModel userInfoModel, List<UserInfoModel> tempList, ButtonCircleProgressBar mBar, CommonRecyclerHolder holder, List<ImportClassUserModel> importList, TextView mProgressTv, TextView topStatus) {
        Gson gson = new Gson();
        ImportClassUserModel temp1 = new ImportClassUserModel();
        ParentsModel parentsModel = new ParentsModel();
        List<ParentsModel> pList = new ArrayList<>();
        parentsModel.mobile = userInfoModel.getPhoneNum1();
        parentsModel.relationship = userInfoModel.getStudentName() + "的家长";
        parentsModel.name = userInfoModel.getFirstContacts();
        pList.add(parentsModel);
        temp1.parents = pList;
        temp1.name = userInfoModel.getStudentName();
        temp1.sms = userInfoModel.getSms();
        temp1.sex = userInfoModel.getGender();
        temp1.cardnum = userInfoModel.getCardnum();
        temp1.uid = userInfoModel.getStuID();
        ImageModel imageModel = new ImageModel();
        if (!TextUtils.isEmpty(userInfoModel.getImage13())) {
            if (userInfoModel.getImage13().endsWith("/") && userInfoModel.getImage13().startsWith("http")) {
                imageModel.key13 = userInfoModel.getImage13().split("/")[5];
            } else {
                imageModel.key13 = userInfoModel.getImage13();
            }
        }
        // These keys are cut at the same index with no format check. A value with fewer than six
        // pieces throws, and the catch then also skips any key not yet read; for example, a short
        // image1 leaves key1, key5 and key3 unset.
        try {
            if (!TextUtils.isEmpty(userInfoModel.getImage1())) {
                imageModel.key1 = userInfoModel.getImage1().split("/")[5];
            }
            if (!TextUtils.isEmpty(userInfoModel.getImage5())) {
                imageModel.key5 = userInfoModel.getImage5().split("/")[5];
            }
            if (!TextUtils.isEmpty(userInfoModel.getImage3())) {
                imageModel.key3 = userInfoModel.getImage3().split("/")[5];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        temp1.images = imageModel;
        importList.add(temp1);
        AppService.getInstance().importClassUsersNew(userInfoModel.getClassId(), gson.toJson(importList))
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d, userInfoModel.getClassId());
                    }

                    @Override
                    public void onNext(ResultModel resp) {
                        // Any other errno leaves the row, the flags and importList as they are,
                        // with no message. Only a network error reaches the dialog.
                        if (resp.errno == 0) {
                            ToastyUtil.showInfo("上传完成！");
                            mBar.setStatus(ButtonCircleProgressBar.Status.End);
                            mBar.setProgress(100);
                            mProgressTv.setText(importList.size() + "/" + tempList.size());
                            mProgressTv.setTextColor(Color.parseColor("#30CD92"));
                            topStatus.setText("已上传");
                            importList.clear();
                            isUploading = false;
                            try {
                                int position = holder.getAdapterPosition();
                                if (position == 1) {
                                    DBmanager.deleteUser(2, userInfoModel.getClassId());
                                    mData.remove(position - 1);
                                    notifyItemRemoved(position);
                                    if (allBars != null && allBars.size() > 0) {
                                        Log.d(TAG, "allBars classid:" + userInfoModel.getClassId());
                                        allBars.remove(userInfoModel.getClassId());
                                    }
                                    return;
                                }
                                DBmanager.deleteUser(2, userInfoModel.getClassId());
                                mData.remove(position - 1);
                                notifyItemRemoved(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error:" + e.getMessage());
                        ToastyUtil.showErrorLong("当前网络环境较差，请检查网络！");
                        showDialog(mBar, topStatus, mProgressTv, tempList.size(), userInfoModel.getClassId());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uploads one file as the multipart field "fileKey" through OkUpload, with filePath as the
     * task tag, priority 30, and the task saved. The converter writes the returned image URL into
     * the student's database row. ListUploadListener passes progress to refresh.
     */
    public void upLoadAttach(String mUploadUrl, String filePath, List<UserInfoModel> userInfoModels, UserInfoModel userInfoModel, TextView mProgressTv, ButtonCircleProgressBar mBar, int total, boolean isOne, int photoCompleted, CommonRecyclerHolder holder, TextView topStatus) {
        try {
            PostRequest<String> request = OkGo.<String>post(mUploadUrl)
                    .params("fileKey", new File(filePath))
                    .converter(new StringConvert() {
                        @Override
                        public String convertResponse(okhttp3.Response response) throws Throwable {
                            String responseString = response.body().string();
                            if (!TextUtils.isEmpty(responseString)) {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String data = jsonObject.getString("data");
                                // The student is found from the third and fifth comma-separated
                                // fields of data. For a third field "13_7_a_42_b", splitting on
                                // "_" and dropping the leading quote gives direction 13, id 7 and
                                // stuId 42, so the image13 column is updated. Directions other
                                // than 1, 3, 5 and 13 update nothing.
                                String[] mStrArr = data.split(",");
                                String imageName = mStrArr[2];
                                String imageUrl = mStrArr[4];
                                Log.d("testc", "imageName:" + imageName + ",imageUrl:" + imageUrl.replace("\"", ""));
                                String[] mNameStrArr = imageName.split("_");
                                String direction;
                                if (mNameStrArr[0].startsWith("\"")) {
                                    direction = mNameStrArr[0].substring(1);
                                } else {
                                    direction = mNameStrArr[0];
                                }
                                Long id = Long.valueOf(mNameStrArr[1]);
                                Long stuId = Long.valueOf(mNameStrArr[3]);
                                // The check only shows a toast: the update for the matching
                                // direction still runs below. A non-numeric id or stuId throws
                                // from Long.valueOf instead.
                                if (TextUtils.isEmpty(direction) || id == 0 || stuId == 0 || TextUtils.isEmpty(imageUrl)) {
                                    ToastyUtil.showError("出错了！请重试");
                                }
                                if ("1".equals(direction)) {
                                    DBmanager.updateUser2DireImg1(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                } else if ("3".equals(direction)) {
                                    DBmanager.updateUser2DireImg3(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                } else if ("5".equals(direction)) {
                                    DBmanager.updateUser2DireImg5(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                } else if ("13".equals(direction)) {
                                    DBmanager.updateUser2DireImg13(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                }
                            }
                            return responseString;
                        }
                    });
            OkGo.getInstance().init((Application) App.getAppContext());
            OkUpload.request(filePath, request)
                    .priority(30)
                    .save()
                    .register(new ListUploadListener(userInfoModels, userInfoModel, mProgressTv, mBar, total, isOne, photoCompleted, holder, topStatus))
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one photo as an Rx request registered under the class id. If the reply has "ret" ok,
     * it stores the image URL as upLoadAttach does and then records the student with refreshNew.
     */
    public void upLoadAttachNew(String mUploadUrl, String filePath, List<UserInfoModel> userInfoModels, UserInfoModel userInfoModel, TextView mProgressTv, ButtonCircleProgressBar mBar, int total, boolean isOne, int photoCompleted, CommonRecyclerHolder holder, TextView topStatus, List<ImportClassUserModel> newList) {
        AppService.getInstance().uploadVisitorAvatar(mUploadUrl, new File(filePath))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d, userInfoModel.getClassId());
                    }

                    @Override
                    public void onNext(String resp) {
                        Log.d(TAG, "resp:" + resp);
                        if (!TextUtils.isEmpty(resp)) {
                            try {
                                JSONObject jsonObject = new JSONObject(resp);
                                String data = jsonObject.getString("data");
                                String ret = jsonObject.getString("ret");
                                if (!TextUtils.isEmpty(data)) {
                                    // With non-empty data but a ret other than ok, nothing
                                    // follows: no database update, no refreshNew and no error
                                    // path.
                                    if ("ok".equalsIgnoreCase(ret)) {
                                        String[] mStrArr = data.split(",");
                                        String imageName = mStrArr[2];
                                        String imageUrl = mStrArr[4];
                                        if (!TextUtils.isEmpty(imageName) || !TextUtils.isEmpty(imageUrl)) {
                                            String[] mNameStrArr = imageName.split("_");
                                            String direction;
                                            if (mNameStrArr[0].startsWith("\"")) {
                                                direction = mNameStrArr[0].substring(1);
                                            } else {
                                                direction = mNameStrArr[0];
                                            }
                                            Long id = Long.valueOf(mNameStrArr[1]);
                                            Long stuId = Long.valueOf(mNameStrArr[3]);
                                            if (TextUtils.isEmpty(direction) || id == 0 || stuId == 0 || TextUtils.isEmpty(imageUrl)) {
                                                ToastyUtil.showError("出错了！请重试");
                                            }
                                            if ("1".equals(direction)) {
                                                DBmanager.updateUser2DireImg1(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                            } else if ("3".equals(direction)) {
                                                DBmanager.updateUser2DireImg3(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                            } else if ("5".equals(direction)) {
                                                DBmanager.updateUser2DireImg5(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                            } else if ("13".equals(direction)) {
                                                DBmanager.updateUser2DireImg13(id, stuId, imageUrl.replace("\"", ""), userInfoModel.getId());
                                            }
                                        } else {
                                            ToastyUtil.showError("服务器出错了，请重试！");
                                            dispose(userInfoModel.getClassId());
                                            return;
                                        }
                                        refreshNew(userInfoModels, userInfoModel, mProgressTv, mBar, total, isOne, photoCompleted, holder, topStatus, newList);
                                    }
                                } else {
                                    Log.d(TAG, userInfoModel.getSchoolName() + userInfoModel.getClassName() + userInfoModel.getStudentName() + "的照片上传失败！");
                                    ToastyUtil.showError(userInfoModel.getSchoolName() + userInfoModel.getClassName() + userInfoModel.getStudentName() + "的照片上传失败！");
                                    // The field is qualified because the mUploadUrl parameter
                                    // hides it. The retry always resends photoFont with isOne
                                    // true, and each empty-data reply retries again with no limit.
                                    upLoadAttachNew(UploadListAdapter.this.mUploadUrl, userInfoModel.getPhotoFont(), userInfoModels, userInfoModel, mProgressTv, mBar, total, true, photoCompleted, holder, topStatus, newList);
                                }
                            } catch (Exception e) {
                                // A reply that is not the expected JSON fails like the request.
                                e.printStackTrace();
                                onError(e);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error:" + e.getMessage());
                        // upLoadCount is shared by every row. The first failure shows the network
                        // toast and opens the stop dialog; the next one shows the toast, and later
                        // failures stay silent until the dialog resets the count to 0.
                        if (upLoadCount <= 1) {
                            ToastyUtil.showErrorLong("当前网络环境较差，请检查网络！");
                        }
                        upLoadCount++;
                        if (upLoadCount == 1) {
                            showDialog(mBar, topStatus, mProgressTv, userInfoModels.size(), userInfoModel.getClassId());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void addDisposable(Disposable disposable, String classId) {
        if (compositeDisposables != null) {
            Log.d(TAG, "compositeDisposables size:" + compositeDisposables.size());
            // The container is created lazily per class. dispose(classId) removes the entry, so
            // the next start gets a new one; RxJava disposes anything added to a
            // CompositeDisposable that is already disposed.
            if (!compositeDisposables.containsKey(classId)) {
                compositeDisposables.put(classId, new CompositeDisposable());
            }
            compositeDisposables.get(classId).add(disposable);
        }
    }

    private void dispose(String classId) {
        for (Map.Entry<String, CompositeDisposable> map : compositeDisposables.entrySet()) {
            if (!TextUtils.isEmpty(map.getKey()) && map.getKey().equals(classId)) {
                CompositeDisposable disposable = map.getValue();
                if (disposable != null) {
                    disposable.dispose();
                    // Removing from the map while iterating its entrySet is only safe because the
                    // method returns right away, before the iterator moves on.
                    compositeDisposables.remove(classId);
                    return;
                }
            }
        }
    }

    /**
     * Disposes every class but keeps the entries. Since a disposed CompositeDisposable disposes
     * anything added to it later, new requests for those classes end as soon as they subscribe.
     */
    private void disposeAll() {
        for (Map.Entry<String, CompositeDisposable> map : compositeDisposables.entrySet()) {
            if (!TextUtils.isEmpty(map.getKey())) {
                CompositeDisposable disposable = map.getValue();
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        }
    }

    private void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    private void dispose() {
        if (compositeDisposable != null) {
            // Set to null so that the next addDisposable(Disposable) creates a fresh container.
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * At most one stop dialog is shown at a time. The OK button sets this back to null, while the
     * back key only dismisses it; showDialog's isShowing check covers both cases.
     */
    Dialog dialog = null;

    /**
     * No new dialog is built while one is showing. Both exits set the row back to not uploaded,
     * clear isUploading, dispose the requests of class classId and reset upLoadCount. uploadQueue
     * is not advanced, so the next timer tick starts the same head class again.
     */
    private void showDialog(ButtonCircleProgressBar mBar, TextView topStatus, TextView mProgressTv, int size, String classId) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(mContext, R.style.DialogNoBg);
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            // When the window is null, the dialog has already been shown without content and
            // without either exit listener.
            if (dialogWindow == null) {
                return;
            }
            dialogWindow.getAttributes();
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_tips, null, false);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setContentView(view);
            Button btnCancel = view.findViewById(R.id.btn_cancel);
            Button btnOK = view.findViewById(R.id.btn_ok);
            btnOK.setText("确定");
            // Only the OK button and the network tips section are visible, so the dialog offers a
            // single way to acknowledge.
            btnCancel.setVisibility(View.GONE);
            TextView textView = view.findViewById(R.id.tv_tips);
            LinearLayout mFlowTips = view.findViewById(R.id.ll_flow_tips);
            LinearLayout mPhotoTips = view.findViewById(R.id.ll_photo_tips);
            mFlowTips.setVisibility(View.VISIBLE);
            mPhotoTips.setVisibility(View.GONE);
            textView.setText("当前网络环境较差，上传任务即将中断");
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false lets the default back handling also close the dialog. onKey
                    // fires for both key down and key up, so the reset can run twice; it sets the
                    // same values each time. The dialog named here is the listener's parameter,
                    // not the field.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mBar.setStatus(ButtonCircleProgressBar.Status.End);
                        mBar.setProgress(0);
                        topStatus.setText("未上传");
                        isUploading = false;
                        mProgressTv.setText("0/" + size);
                        dispose(classId);
                        dialog.dismiss();
                        upLoadCount = 0;
                    }
                    return false;
                }
            });
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBar.setStatus(ButtonCircleProgressBar.Status.End);
                    mBar.setProgress(0);
                    topStatus.setText("未上传");
                    isUploading = false;
                    mProgressTv.setText("0/" + size);
                    dispose(classId);
                    dialog.dismiss();
                    upLoadCount = 0;
                    dialog = null;
                }
            });
        }
    }

    int currentPor = 0;
    /**
     * Finished files shared across rows: four with isOne false close one student. importEntries
     * collects entries across refresh calls.
     */
    int count = 0;
    List<ImportClassUserModel> importEntries = new ArrayList<>();

    /**
     * Called by ListUploadListener.onProgress for every progress update of one OkUpload file. It
     * counts finished files and imports students once four files have finished. It then sets the
     * bar from the file's fraction, whatever the status.
     */
    public void refresh(Progress progress, List<UserInfoModel> userInfoModels, UserInfoModel userInfoModel, TextView mProgressTv,
                        ButtonCircleProgressBar mBar, int total, boolean isOne, int photoCompleted, CommonRecyclerHolder holder, TextView topStatus) {
        Log.d("testc", "refresh progrss:" + mBar.getProgress());
        switch (progress.status) {
            case Progress.FINISH:
                mImgFinishTasks++;
                count++;
                // count is not keyed by student, so any four finishes trigger this, even from
                // different students or rows. With total 5 and photoCompleted 5, nextCompleted is
                // 6, so the text is capped at 5/5.
                if (count == 4 && !isOne) {
                    int nextCompleted = photoCompleted + 1;
                    if (nextCompleted > total) {
                        mProgressTv.setText(total + "/" + total);
                    } else {
                        mProgressTv.setText((photoCompleted + 1) + "/" + total);
                    }
                    // Each row of the filtered list is imported separately with importClassUsers.
                    // Each success sets that student's modify status with updateUserModifyStatus0.
                    for (int i = 0; i < userInfoModels.size(); i++) {
                        Gson gson = new Gson();
                        ImportClassUserModel temp1 = new ImportClassUserModel();
                        ParentsModel parentsModel = new ParentsModel();
                        List<ParentsModel> pList = new ArrayList<>();
                        parentsModel.mobile = userInfoModels.get(i).getPhoneNum1();
                        parentsModel.relationship = userInfoModels.get(i).getStudentName() + "的家长";
                        parentsModel.name = userInfoModels.get(i).getFirstContacts();
                        pList.add(parentsModel);
                        temp1.parents = pList;
                        temp1.name = userInfoModels.get(i).getStudentName();
                        temp1.sms = userInfoModels.get(i).getSms();
                        temp1.sex = userInfoModels.get(i).getGender();
                        temp1.cardnum = userInfoModels.get(i).getCardnum();
                        temp1.uid = userInfoModels.get(i).getStuID();
                        ImageModel imageModel = new ImageModel();
                        imageModel.key13 = userInfoModels.get(i).getImage13();
                        imageModel.key1 = userInfoModels.get(i).getImage1();
                        imageModel.key5 = userInfoModels.get(i).getImage5();
                        imageModel.key3 = userInfoModels.get(i).getImage3();
                        temp1.images = imageModel;
                        final int finalI = i;
                        AppService.getInstance().importClassUsers(userInfoModels.get(i).getClassId(), gson.toJson(temp1), new JsonCallback<ResultModel>(ResultModel.class) {
                            @Override
                            public void onSuccess(Response<ResultModel> response) {
                                if (response.body().errno == 0) {
                                    DBmanager.updateUserModifyStatus0(userInfoModels.get(finalI).getId());
                                    // Completion is only checked when every started OkUpload file
                                    // has finished. The database is then read again, and any
                                    // student still marked modified ends the check without a
                                    // message.
                                    if (mImgTasks == mImgFinishTasks) {
                                        int position = holder.getAdapterPosition();
                                        try {
                                            List<UserInfoModel> list = DBmanager.selectUser(userInfoModels.get(finalI).getClassId());
                                            List<UserInfoModel> tempList = new ArrayList<>();
                                            UserInfoModel mTemUser = new UserInfoModel();
                                            for (int j = 0; j < list.size(); j++) {
                                                if (list.get(j).getModifyStatus() == 1) {
                                                    tempList.add(list.get(j));
                                                }
                                            }
                                            if (tempList.size() > 0) {
                                                return;
                                            }
                                            mBar.setStatus(ButtonCircleProgressBar.Status.End);
                                            ToastyUtil.showInfo("上传完成！");
                                            // The class is done: the timer may start the next queued class.
                                            isUploading = false;
                                            leaveQueue(userInfoModels.get(finalI).getClassId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        });
                    }
                    currentPor = 0;
                    count = 0;
                }
                // Each finished file appends one entry per row into the shared importEntries list.
                // When it matches the row count, the class is marked done and it is cleared.
                if (isOne) {
                    count = 0;
                    for (int i = 0; i < userInfoModels.size(); i++) {
                        Gson gson = new Gson();
                        ImportClassUserModel temp1 = new ImportClassUserModel();
                        ParentsModel parentsModel = new ParentsModel();
                        List<ParentsModel> pList = new ArrayList<>();
                        parentsModel.mobile = userInfoModels.get(i).getPhoneNum1();
                        parentsModel.relationship = userInfoModels.get(i).getStudentName() + "的家长";
                        parentsModel.name = userInfoModels.get(i).getFirstContacts();
                        pList.add(parentsModel);
                        temp1.parents = pList;
                        temp1.name = userInfoModels.get(i).getStudentName();
                        temp1.sms = userInfoModels.get(i).getSms();
                        temp1.sex = "";
                        temp1.cardnum = userInfoModels.get(i).getCardnum();
                        temp1.uid = userInfoModels.get(i).getStuID();
                        ImageModel imageModel = new ImageModel();
                        imageModel.key13 = userInfoModels.get(i).getImage13();
                        temp1.images = imageModel;
                        importEntries.add(temp1);
                        mProgressTv.setText(importEntries.size() + "/" + userInfoModels.size());
                        Log.e(TAG, "userInfoModels.size():" + userInfoModels.size() + "importEntries size:" + importEntries.size());
                        if (userInfoModels.size() == importEntries.size()) {
                            Log.e(TAG, "importClassUserModel:" + gson.toJson(importEntries));
                            mProgressTv.setText(importEntries.size() + "/" + userInfoModels.size());
                            mProgressTv.setTextColor(Color.parseColor("#30CD92"));
                            importEntries.clear();
                            isUploading = false;
                        }
                        mBar.setStatus(ButtonCircleProgressBar.Status.End);
                    }

                }
                break;
            case Progress.LOADING:
                break;
            case Progress.PAUSE:
                break;
            case Progress.NONE:
                break;
            case Progress.ERROR:
                // A failed file sets the finish counter back to 0. While mImgTasks stays as it
                // was, the equality check above is not met.
                mImgFinishTasks = 0;
                Log.d("testf", "onError!!!:上传失败的姓名:" + userInfoModel.getStudentName() +
                        ",上传失败的路径:" + ",0:" + userInfoModel.getImage0() + ",1:" + userInfoModel.getImage1() +
                        ",13:" + userInfoModel.getImage13() + ",5:" + userInfoModel.getImage5() + ",3:" + userInfoModel.getImage3());
                ToastyUtil.showError(userInfoModel.getSchoolName() + userInfoModel.getClassName() + "上传图片失败！需要手动重新上传！");
                break;
            case Progress.WAITING:
                break;
        }
        // The bar's max is raised from 100 to 10000 and stays that way, so later progress on this
        // bar uses the finer scale. For example, a fraction of 0.37 gives 3700.
        mBar.setMax(10000);
        mBar.setProgress((int) (progress.fraction * 10000));
    }

    /**
     * Records one student per call. With isOne true it adds an entry to newList, and once newList
     * holds an entry for every filtered student it sends the whole class in batches of ten through
     * upImportClassUsers. The count-of-four branch repeats refresh's per-student import.
     */
    public void refreshNew(List<UserInfoModel> userInfoModels, UserInfoModel userInfoModel, TextView mProgressTv,
                           ButtonCircleProgressBar mBar, int total, boolean isOne, int photoCompleted, CommonRecyclerHolder holder, TextView topStatus, List<ImportClassUserModel> newList) {
        Log.d(TAG, "============***********===========");
        mImgFinishTasks++;
        count++;
        if (count == 4 && !isOne) {
            int nextCompleted = photoCompleted + 1;
            if (nextCompleted > total) {
                mProgressTv.setText(total + "/" + total);
            } else {
                mProgressTv.setText(nextCompleted + "/" + total);
            }
            for (int i = 0; i < userInfoModels.size(); i++) {
                Gson gson = new Gson();
                ImportClassUserModel temp1 = new ImportClassUserModel();
                ParentsModel parentsModel = new ParentsModel();
                List<ParentsModel> pList = new ArrayList<>();
                parentsModel.mobile = userInfoModels.get(i).getPhoneNum1();
                parentsModel.relationship = userInfoModels.get(i).getStudentName() + "的家长";
                parentsModel.name = userInfoModels.get(i).getFirstContacts();
                pList.add(parentsModel);
                temp1.parents = pList;
                temp1.name = userInfoModels.get(i).getStudentName();
                temp1.sms = userInfoModels.get(i).getSms();
                temp1.sex = userInfoModels.get(i).getGender();
                temp1.cardnum = userInfoModels.get(i).getCardnum();
                temp1.uid = userInfoModels.get(i).getStuID();
                ImageModel imageModel = new ImageModel();
                imageModel.key13 = userInfoModels.get(i).getImage13();
                imageModel.key1 = userInfoModels.get(i).getImage1();
                imageModel.key5 = userInfoModels.get(i).getImage5();
                imageModel.key3 = userInfoModels.get(i).getImage3();
                temp1.images = imageModel;
                final int finalI = i;
                AppService.getInstance().importClassUsers(userInfoModels.get(i).getClassId(), gson.toJson(temp1), new JsonCallback<ResultModel>(ResultModel.class) {
                    @Override
                    public void onSuccess(Response<ResultModel> response) {
                        if (response.body().errno == 0) {
                            // This branch reads the database again in the same way as refresh, but
                            // it changes neither the modify status nor isUploading.
                            if (mImgTasks == mImgFinishTasks) {
                                int position = holder.getAdapterPosition();
                                try {
                                    List<UserInfoModel> list = DBmanager.selectUser(userInfoModels.get(finalI).getClassId());
                                    List<UserInfoModel> tempList = new ArrayList<>();
                                    UserInfoModel mTemUser = new UserInfoModel();
                                    for (int j = 0; j < list.size(); j++) {
                                        if (list.get(j).getModifyStatus() == 1) {
                                            tempList.add(list.get(j));
                                        }
                                    }
                                    if (tempList.size() > 0) {
                                        return;
                                    }
                                    mBar.setStatus(ButtonCircleProgressBar.Status.Starting);
                                    ToastyUtil.showInfo("上传完成！");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResultModel> response) {
                    }
                });
            }
            currentPor = 0;
            count = 0;
        }
        if (isOne) {
            count = 0;
            Gson gson = new Gson();
            ImportClassUserModel temp1 = new ImportClassUserModel();
            ParentsModel parentsModel = new ParentsModel();
            List<ParentsModel> pList = new ArrayList<>();
            parentsModel.mobile = userInfoModel.getPhoneNum1();
            parentsModel.relationship = userInfoModel.getStudentName() + "的家长";
            parentsModel.name = userInfoModel.getFirstContacts();
            pList.add(parentsModel);
            temp1.parents = pList;
            temp1.name = userInfoModel.getStudentName();
            temp1.sms = userInfoModel.getSms();
            temp1.sex = "";
            temp1.cardnum = userInfoModel.getCardnum();
            temp1.uid = userInfoModel.getStuID();
            ImageModel imageModel = new ImageModel();
            if (!TextUtils.isEmpty(userInfoModel.getImage13()) && !userInfoModel.getImage13().startsWith("https://")) {
                imageModel.key13 = userInfoModel.getImage13();
            }
            temp1.images = imageModel;
            newList.add(temp1);
            topStatus.setText("上传中");
            // The same integer order as convert. After refresh() has raised max to 10000, 3 of 25
            // rows gives 10000 * 3 / 25 = 1200.
            mBar.setProgress(mBar.getMax() * newList.size() / userInfoModels.size());
            mProgressTv.setText(newList.size() + "/" + userInfoModels.size());
            Log.e(TAG, "userInfoModels.size():" + userInfoModels.size() + "newList size:" + newList.size());
            if (userInfoModels.size() == newList.size()) {
                //每10条一批上传，不足10条的按一批计
                int all = newList.size();
                int leftLast;
                int middle;
                int headLast;
                int uploadCount = 0;
                // For 25 entries, leftLast is 5, middle is 2 and headLast is 0, so uploadCount is
                // 0 * 10 + 2 + 1 = 3. For 230 entries it is 2 * 10 + 3 = 23. Both equal the entry
                // count divided by ten, rounded up.
                leftLast = all % 10;
                middle = (all % 100) / 10;
                headLast = all / 100;
                if (leftLast > 0) {
                    uploadCount = headLast * 10 + middle + 1;//需要上传的次数
                    Log.d(TAG, "一共" + all + "条数据，需要上传:" + uploadCount);
                } else if (leftLast == 0) {
                    uploadCount = headLast * 10 + middle;//需要上传的次数
                    Log.d(TAG, "一共" + all + "条数据，需要上传:" + uploadCount);
                }

                //上传
                for (int i = 1; i <= uploadCount; i++) {
                    List<ImportClassUserModel> temList = new ArrayList<>();
                    temList.clear();
                    for (int j = (i - 1) * 10; j < i * 10; j++) {
                        if (j < newList.size()) {
                            temList.add(newList.get(j));
                        }
                    }
                    Log.e(TAG, "importClassUserModel:" + gson.toJson(temList));
                    upImportClassUsers(userInfoModel, gson, temList, newList, mBar, mProgressTv, userInfoModels, holder, topStatus, uploadCount, i);
                }
            }
        }
    }

    /**
     * Sends one batch with importClassUsersNew. The body is serialised before the request, so
     * clearing newList after the last batch does not change batches already sent. The request is
     * registered under the class id so that cancel and the dialog can stop the rest.
     */
    public void upImportClassUsers(UserInfoModel userInfoModel, Gson gson, List<ImportClassUserModel> temList, List<ImportClassUserModel> newList, ButtonCircleProgressBar mBar, TextView mProgressTv, List<UserInfoModel> userInfoModels, CommonRecyclerHolder holder, TextView topStatus, int uploadCount, int i) {
        Log.d(TAG, "temList size:" + temList.size());
        AppService.getInstance().importClassUsersNew(userInfoModel.getClassId(), gson.toJson(temList))
                .subscribe(new Observer<ResultModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d, userInfoModel.getClassId());
                    }

                    @Override
                    public void onNext(ResultModel resp) {
                        if (resp.errno == 0) {
                            ToastyUtil.showInfo("上传完成！");
                            mBar.setStatus(ButtonCircleProgressBar.Status.End);
                            mBar.setProgress(100);
                            mProgressTv.setText(newList.size() + "/" + userInfoModels.size());
                            mProgressTv.setTextColor(Color.parseColor("#30CD92"));
                            topStatus.setText("已上传");
                            // Every successful batch resets the bar and texts, but only the reply
                            // for batch number uploadCount ends the class: it clears the list and
                            // isUploading and removes the row. That is the highest-numbered batch,
                            // not necessarily the last reply to arrive.
                            if (uploadCount == i) {
                                newList.clear();
                                isUploading = false;
                                Log.d(TAG, userInfoModel.getSchoolName() + userInfoModel.getClassName() + "上传完成！");
                                try {
                                    // A queued class is assumed to be the first list item: the
                                    // first item, the queue head, its database rows and its
                                    // allBars entry are removed together. The listener is then
                                    // told to refresh.
                                    if (uploadQueue.size() > 0 && uploadQueue.get(0) != null && uploadQueue.get(0).userInfoModel != null) {
                                        if (userInfoModel.getClassId().equals(uploadQueue.get(0).userInfoModel.getClassId())) {
                                            DBmanager.deleteUser(2, userInfoModel.getClassId());
                                            mData.remove(0);
                                            notifyItemRemoved(0);
                                            notifyDataSetChanged();
                                            uploadQueue.remove(0);
                                            if (allBars != null && allBars.size() > 0) {
                                                Log.d(TAG, "allBars classid:" + userInfoModel.getClassId());
                                                allBars.remove(userInfoModel.getClassId());
                                            }
                                            if (mListener != null) {
                                                mListener.refrshCallBack();
                                            }
                                            isUploading = false;
                                        }
                                    } else {//不是队列中的上传任务
                                        // Outside the queue the row is found from the holder's
                                        // adapter position, which is -1 once the holder is no
                                        // longer bound. In that case nothing is removed.
                                        int position = holder.getAdapterPosition();
                                        Log.d(TAG, "holder position:" + position + ",getAdapterPosition:" + holder.getAdapterPosition());
                                        if (position < 0) {
                                            return;
                                        } else if (position == 0) {
                                            if (mData != null && mData.size() == 1) {
                                                Log.d(TAG, "dsfsafasd");
                                                DBmanager.deleteUser(2, userInfoModel.getClassId());
                                                mData.remove(position);
                                                notifyItemRemoved(position);
                                                notifyDataSetChanged();
                                                if (allBars != null && allBars.size() > 0) {
                                                    Log.d(TAG, "allBars classid:" + userInfoModel.getClassId());
                                                    allBars.remove(userInfoModel.getClassId());
                                                }
                                            }
                                            return;
                                        } else if (position == 1) {
                                            DBmanager.deleteUser(2, userInfoModel.getClassId());
                                            mData.remove(position - 1);
                                            notifyItemRemoved(position);
                                            notifyDataSetChanged();
                                            if (allBars != null && allBars.size() > 0) {
                                                Log.d(TAG, "allBars classid:" + userInfoModel.getClassId());
                                                allBars.remove(userInfoModel.getClassId());
                                            }
                                            return;
                                        }
                                        DBmanager.deleteUser(2, userInfoModel.getClassId());
                                        mData.remove(position - 1);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        if (allBars != null && allBars.size() > 0) {
                                            Log.d(TAG, "allBars classid:" + userInfoModel.getClassId());
                                            allBars.remove(userInfoModel.getClassId());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "error:" + e.getMessage());
                        ToastyUtil.showErrorLong("当前网络环境较差，请检查网络！");
                        showDialog(mBar, topStatus, mProgressTv, userInfoModels.size(), userInfoModel.getClassId());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    interface showDialogListener {
        void showDialog();
    }

    /**
     * Starts the queue from scratch. Each bound class in list order is marked queued, so a bar
     * click pauses it instead of starting it; classes with no allBars entry are skipped. The timer
     * then starts the head class on its next tick.
     */
    public void upLoadAll() {
        uploadQueue.clear();
        Log.d(TAG, "处理全部上传逻辑");
        if (mData != null && mData.size() > 0) {
            // When a timer already exists, the new repeating task is added next to the old one.
            // Calling this again without pauseTask therefore doubles the ticks.
            resumeTask();
            for (int i = 0; i < mData.size(); i++) {
                Log.d(TAG, "学校班级:" + mData.get(i).getSchoolName() + mData.get(i).getClassName());
                Log.d(TAG, "要上传的数据大小:" + allBars.size());
                for (Map.Entry<String, UploadInfo> k : allBars.entrySet()) {
                    if (mData.get(i).getClassId().equals(k.getKey())) {
                        UploadInfo uploadInfo = k.getValue();
                        uploadInfo.isUploading = true;
                        uploadQueue.add(uploadInfo);
                    }
                }
            }
        } else {
            Log.d(TAG, "没有任何上传数据。");
        }
    }

    public void upLoadStop() {
        Log.d(TAG, "全部暂停");
        // The timer is stopped first so that no tick can start the queue head while the flags
        // below are being cleared. uploadQueue itself is kept until upLoadAll clears it.
        pauseTask();
        // The requests of every class are disposed below, so no class is uploading any more.
        isUploading = false;
        if (mData == null || mData.size() == 0) {
            Log.d(TAG, "没有任何上传数据。");
            return;
        }
        //获取到mBars，停止上传
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                Log.d(TAG, "学校班级:" + mData.get(i).getSchoolName() + mData.get(i).getClassName());
                Log.d(TAG, "要上传的数据大小:" + allBars.size());
                for (Map.Entry<String, UploadInfo> k : allBars.entrySet()) {
                    if (mData.get(i).getClassId().equals(k.getKey())) {
                        UploadInfo uploadInfo = k.getValue();
                        uploadInfo.isUploading = true;
                        if (uploadInfo.userInfoModel != null) {
                            dispose(uploadInfo.userInfoModel.getClassId());
                        }
                    }
                }
            }
        }
    }

    public void resumeTask() {
        if (mHandler != null && mTimer != null) {
            // The first check runs after 100 ms and then once a second on the Timer's own thread.
            // MyTimerTask only forwards it to mHandler.
            mTimer.schedule(new MyTimerTask(), 100, 1000);
        } else {
            mHandler = new TimeHandler();
            mTimer = new Timer();
            mTimer.schedule(new MyTimerTask(), 100, 1000);
        }
    }

    public void pauseTask() {
        // A cancelled Timer cannot take new tasks, so both are set to null and resumeTask builds
        // new ones. The SwitchEvent is posted on every call, even when no timer was running.
        if (mHandler != null && mTimer != null) {
            mHandler = null;
            mTimer.cancel();
            mTimer = null;
        }
        EventBus.getDefault().post(new SwitchEvent("updateBtn"));
    }

    private void importClassUsers() {
    }

    /**
     * Each tick checks the queue. If a head exists and nothing is uploading, it starts the head
     * with the lists and counts stored in the queue entry and the views from the row's latest
     * allBars entry. Once the queue is empty, the tick stops the timer.
     */
    private class TimeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_TIME_MSG_CODE) {//定时检查上传队列
                Log.d(TAG, "thread name:" + Thread.currentThread().getName());
                if (uploadQueue != null && uploadQueue.size() > 0) {
                    if (uploadQueue.get(0) != null) {
                        Log.d(TAG, "size:" + uploadQueue.size() + "isUploading:" + isUploading);
                        if (!isUploading) {//如果没有在上传
                            Log.d(TAG, uploadQueue.get(0).userInfoModel.getSchoolName() + uploadQueue.get(0).userInfoModel.getClassName() + "上传");
                            UploadInfo mUpInfo = allBars.get(uploadQueue.get(0).userInfoModel.getClassId());
                            // The row may have been bound again since upLoadAll marked it.
                            mUpInfo.isUploading = true;
                            handleUploadEvent(uploadQueue.get(0).userInfoModels, uploadQueue.get(0).userInfoModel, mUpInfo.bar, mUpInfo.progressTv, uploadQueue.get(0).total, uploadQueue.get(0).photoCompleted, mUpInfo.holder, mUpInfo.topStatus);
                        }
                    }
                } else {//没有待上传的数据，取消定时器。
                    pauseTask();
                }
            }
        }
    }

    /**
     * Runs on the Timer thread. It sends only a message, so queue checks and view changes happen
     * on mHandler's thread. The null check covers pauseTask clearing the handler between ticks.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(GET_TIME_MSG_CODE);
            }
        }
    }

    /**
     * Carries one file's row context to refresh. onStart counts the file in mImgTasks, and
     * onProgress passes every update, the finishing one included, to refresh. The other callbacks
     * only log.
     */
    private class ListUploadListener extends UploadListener<String> {
        private List<UserInfoModel> userInfoModels;
        private UserInfoModel userInfoModel;
        private TextView mProgressTv;
        private ButtonCircleProgressBar mBar;
        private int total;
        private boolean isOne;
        int photoCompleted;
        CommonRecyclerHolder holder;
        private TextView topStatus;

        ListUploadListener(List<UserInfoModel> userInfoModels, UserInfoModel userInfoModel, TextView mProgressTv, ButtonCircleProgressBar mBar, int total, boolean isOne, int photoCompleted, CommonRecyclerHolder holder, TextView topStatus) {
            super("");
            this.userInfoModels = userInfoModels;
            this.userInfoModel = userInfoModel;
            this.mProgressTv = mProgressTv;
            this.mBar = mBar;
            this.total = total;
            this.isOne = isOne;
            this.photoCompleted = photoCompleted;
            mBar.setProgress(10000);
            this.holder = holder;
            this.topStatus = topStatus;
        }

        @Override
        public void onStart(Progress progress) {
            Log.d("testc", "onStart");
            mImgTasks++;
        }

        @Override
        public void onProgress(Progress progress) {
            refresh(progress, userInfoModels, userInfoModel, mProgressTv, mBar, total, isOne, photoCompleted, holder, topStatus);
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }

        @Override
        public void onFinish(String s, Progress progress) {
            Log.d("testc", "onFinish");
        }

        @Override
        public void onRemove(Progress progress) {
            Log.d("testc", "onRemove");
        }
    }

    /**
     * Called after a queued class's last batch succeeds and its row has been removed.
     */
    interface RefreshUploadListener {
        void refrshCallBack();
    }
}
