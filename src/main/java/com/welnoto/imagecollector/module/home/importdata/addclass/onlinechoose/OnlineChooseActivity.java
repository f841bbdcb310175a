/*
 * Lets the user pick either a school or, within one school, a class or the teacher list, and hands
 * the choice back to the calling screen through setResult. init reads the SCHOOL_OR_CLASS extra,
 * shows a progress dialog and starts one of two requests. Each request's success callback
 * dismisses the dialog, builds a name-list adapter and attaches it to the RecyclerView. Picking a
 * school returns result code 1 with SCHOOL_ID and SCHOOL_NAME. Picking a class returns code 2 with
 * CLASS_ID and CLASS_NAME. In class mode, two parallel lists of names and ids are filled by the
 * JSON walk and read by the click handler at the same position.
 */
package com.welnoto.imagecollector.module.home.importdata.addclass.onlinechoose;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerAdapter02;
import com.welnoto.imagecollector.base.adapter.CommonRecyclerHolder;
import com.welnoto.imagecollector.base.adapter.ListenerWithPosition;
import com.welnoto.imagecollector.model.ClassModel;
import com.welnoto.imagecollector.model.ResultModel;
import com.welnoto.imagecollector.model.SchoolsModel;
import com.welnoto.imagecollector.module.home.importdata.addclass.AddClassActivity;
import com.welnoto.imagecollector.net.AppService;
import com.welnoto.imagecollector.net.JsonCallback;
import com.welnoto.imagecollector.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线选择学校/班级/教师
 */
public class OnlineChooseActivity extends ActivityBase {
    @BindView(R.id.title_view)
    TitleView mTitle;
    @BindView(R.id.recy)
    RecyclerView mRecy;
    private ProgressDialog mDialog;
    private CommonRecyclerAdapter02<String> mAdapter;
    private int mCode=0;
    private ClassModel mClassModel;
    private List<ClassModel> mClassData = new ArrayList();
    /**
     * Display names for class mode. Index i pairs with index i of classDataForGid, so both lists
     * must be appended together and in the same order.
     */
    private List<String> classDataForGname = new ArrayList();
    /**
     * Ids for class mode, stored as strings. Entry 0 is the school id used for the teacher list,
     * and later entries are gid values.
     */
    private List<String> classDataForGid = new ArrayList();

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_online_choose;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if(intent !=null){
            mDialog = new ProgressDialog(this);
            if (!mDialog.isShowing()) mDialog.show();
            // 1 selects the school list and 2 selects the classes of SCHOOL_ID. Any other value,
            // including a missing extra (default 0), starts no request.
            int code= intent.getIntExtra("SCHOOL_OR_CLASS",0);
            if(code==1){
                //请求所有学校
                mCode=code;
                mTitle.setTitle("选择学校");
                mTitle.setLeftButtonAsFinish(this);
                getAllSchools();
            }else if (code==2){
                //查找学校所有的班级
                mCode=code;
                mTitle.setTitle("选择班级/教师");
                mTitle.setLeftButtonAsFinish(this);
                int schoolid= intent.getIntExtra("SCHOOL_ID",0);
                // A missing SCHOOL_ID reads as 0, in which case nothing is requested and both
                // lists stay empty.
                if(schoolid!=0){
                    // The teacher list row goes first, ahead of all classes, and uses the school
                    // id as its id. For example, school 12 returns CLASS_ID "12" when this row is
                    // chosen.
                    classDataForGname.add("教师名单");
                    classDataForGid.add(schoolid+"");
                    getSchoolClasses(schoolid+"");
                }
            }
        }
    }

    //以学校为单位选择班级
    private void getAllSchools(){
        AppService.getInstance().getAllSchools(new JsonCallback<ResultModel>(ResultModel.class) {
            @Override
            public void onSuccess(Response<ResultModel> response) {
                Gson gson = new Gson();
                if(null != mDialog && mDialog.isShowing()) mDialog.dismiss();
                // Each early return below leaves the list empty.
                if(response.body().data==null) return;
                // Serialises the untyped data back to JSON and parses it again with Gson, mapping
                // it onto SchoolsModel.
                final SchoolsModel schoolsModel=gson.fromJson(gson.toJson(response.body().data), SchoolsModel.class);
                if(schoolsModel==null) return;
                List<String> schoolNames=new ArrayList<>();
                if(schoolsModel.schools==null) return;
                // Names are copied in server order, so an adapter position equals the index into
                // schoolsModel.schools that the click handler reads.
                for(int i=0;i<schoolsModel.schools.size();i++){
                    schoolNames.add(schoolsModel.schools.get(i).name);
                }
                mAdapter = new CommonRecyclerAdapter02<String>(OnlineChooseActivity.this,schoolNames,R.layout.layout_online_choose_item) {
                    @Override
                    public void convert(CommonRecyclerHolder holder, String entity) {
                        // A row with an empty name gets no text and no click listener.
                        if(TextUtils.isEmpty(entity)) return;
                        holder.setTextViewText(R.id.tv_name,entity);
                        holder.setOnClickListener(new ListenerWithPosition.OnClickWithPositionListener() {
                            @Override
                            public void onClick(View v, int position, Object entity) {
                                if(v.getId()==R.id.rl_choose){
                                    Log.d("testc","id:"+schoolsModel.schools.get(position).id);
                                    Intent intent = new Intent(OnlineChooseActivity.this, AddClassActivity.class);
                                    intent.putExtra("SCHOOL_ID",schoolsModel.schools.get(position).id);
                                    intent.putExtra("SCHOOL_NAME",schoolsModel.schools.get(position).name);
                                    Log.d("testc","SCHOOL_NAME:"+schoolsModel.schools.get(position).name);
                                    // Result code 1 tells the caller a school was chosen, and
                                    // finish returns to it at once.
                                    OnlineChooseActivity.this.setResult(1,intent);
                                    finish();
                                }
                            }
                        },R.id.rl_choose);
                    }
                };
                mRecy.setLayoutManager(new LinearLayoutManager(OnlineChooseActivity.this));
                mRecy.setAdapter(mAdapter);
            }
        });
    }
    //以班级为单位选择班主任
    private void getSchoolClasses(String id){
        AppService.getInstance().getSchoolClasses(id, new StringCallback() {
            @Override
            public void onSuccess(Response<String> stringResponse) {
                if(null != mDialog && mDialog.isShowing()) mDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(stringResponse.body());
                    // getString throws when data is absent; the catch below handles it and no
                    // adapter is set.
                    String data=jsonObject.getString("data");
                    if(TextUtils.isEmpty(data)) return;
                    // Walks the data JSON and appends each gid and gname it finds after the
                    // teacher entry added in init.
                    stringToJsonObject(data);
                    mAdapter = new CommonRecyclerAdapter02<String>(OnlineChooseActivity.this,classDataForGname,R.layout.layout_online_choose_item) {
                        @Override
                        public void convert(CommonRecyclerHolder holder, String entity) {
                            if(TextUtils.isEmpty(entity)) return;
                            holder.setTextViewText(R.id.tv_name,entity);
                            holder.setOnClickListener(new ListenerWithPosition.OnClickWithPositionListener() {
                                @Override
                                public void onClick(View v, int position, Object entity) {
                                    if(v.getId()==R.id.rl_choose){
                                        Intent intent = new Intent(OnlineChooseActivity.this, AddClassActivity.class);
                                        // Both lists are read at the adapter position, which
                                        // relies on them staying the same length and order.
                                        intent.putExtra("CLASS_ID",classDataForGid.get(position));
                                        intent.putExtra("CLASS_NAME",classDataForGname.get(position));
                                        // Result code 2 marks a class or teacher-list choice.
                                        OnlineChooseActivity.this.setResult(2,intent);
                                        finish();
                                    }
                                }
                            },R.id.rl_choose);
                        }
                    };
                    mRecy.setLayoutManager(new LinearLayoutManager(OnlineChooseActivity.this));
                    mRecy.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Parses str and passes it to JsonToHashMap. On malformed JSON it prints the error and returns
     * null without appending anything.
     */
    private HashMap<String, Object> stringToJsonObject(String str)
    {
        HashMap<String, Object> tRstMap= null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            tRstMap = JsonToHashMap(jsonObject);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return  tRstMap;
    }

    /**
     * Scans one JSON object's keys. Each key is trimmed and compared ignoring case, so "GID" also
     * matches, and a gid or gname value is appended as a string to the matching list. Each value
     * that is itself a JSONObject is stored in the returned map and walked recursively; JSONArray
     * values are not descended into. Example: {"a":{"gid":7,"gname":"Class 1"}} appends "7" and
     * "Class 1". Order follows the keys() iterator, so a pair lands at the same index only when
     * every object holds both keys.
     */
    private HashMap<String, Object> JsonToHashMap(JSONObject jsonObject) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        Iterator<String> iterator;
        try {
            iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                key = key.trim();
                if (key.equalsIgnoreCase("gid")) {
                    Log.d("testc","uid:"+jsonObject.get(key));
                    classDataForGid.add(jsonObject.get(key)+"");
                }
                if (key.equalsIgnoreCase("gname")) {
                    classDataForGname.add(jsonObject.get(key)+"");
                }
                if (jsonObject.get(key) instanceof JSONObject) {
                    data.put(key,jsonObject.get(key));
                    // The nested object is turned back into text and parsed again; the map that
                    // this call returns is not added to data.
                    stringToJsonObject(jsonObject.get(key)+"");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }}
