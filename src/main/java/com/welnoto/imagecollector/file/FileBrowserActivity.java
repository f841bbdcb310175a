/*
 * Lets the user walk a folder tree and hand one file's path back to the screen that started it for
 * a result. mFiles and the adapter's strings are parallel lists that show keeps in step, so a
 * tapped position indexes both. mCurrent tracks the folder on screen, and mRoot is the upper bound
 * for walking up, both for the ".." row and for the back key.
 */
package com.welnoto.imagecollector.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.base.ActivityBase;
import com.welnoto.imagecollector.view.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a storage folder: extra "area" false is the app's own files folder, true the external
 * storage. A folder row walks in, ".." (or back) walks up to the starting folder. A file row
 * finishes with result code = extra "file_result_code" (default RESULT_OK) and extras "PATH" and
 * "file" (full path) and "NAME" (file name).
 */
public class FileBrowserActivity extends ActivityBase {
    /**
     * Upper limit for walking up; it is compared with equals, so it is the same path object as the
     * folder first shown.
     */
    private File mRoot;
    private File mCurrent;
    /**
     * Same order as the adapter's rows; null stands for the ".." row.
     */
    private final List<File> mFiles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mPath;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_file_browser;
    }

    @Override
    protected RequesetAgainListener getRequestListener() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleView title = (TitleView) findViewById(R.id.file_browser_title);
        title.setTitle("选择文件");
        title.setLeftButtonAsFinish(this);
        mPath = (TextView) findViewById(R.id.file_browser_path);
        ListView list = (ListView) findViewById(R.id.file_browser_list);
        mAdapter = new ArrayAdapter<>(this, R.layout.layout_file_browser_item, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same index as the tapped row, because show fills both lists together.
                File file = mFiles.get(position);
                if (file == null) {
                    // ".." appears only below mRoot, so this parent never lies above the starting
                    // folder.
                    show(mCurrent.getParentFile());
                } else if (file.isDirectory()) {
                    show(file);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("PATH", file.getAbsolutePath());
                    intent.putExtra("NAME", file.getName());
                    // The absolute path goes under two keys, so callers reading either key find
                    // it.
                    intent.putExtra("file", file.getAbsolutePath());
                    setResult(getIntent().getIntExtra("file_result_code", RESULT_OK), intent);
                    finish();
                }
            }
        });
        // Chosen after the path view and adapter exist, because show writes into both.
        mRoot = getIntent().getBooleanExtra("area", false) ? Environment.getExternalStorageDirectory() : getFilesDir();
        show(mRoot);
    }

    /**
     * Shows the folder's entries, folders first ("name/"), each group by name; below the starting
     * folder a ".." row (null in mFiles) comes first.
     */
    private void show(File dir) {
        mCurrent = dir;
        mPath.setText(dir.getAbsolutePath());
        // Both lists are cleared together so their indexes stay aligned.
        mFiles.clear();
        mAdapter.clear();
        if (!dir.equals(mRoot)) {
            mFiles.add(null);
            mAdapter.add("..");
        }
        // listFiles gives null for a missing or unreadable folder; then only the ".." row, if any,
        // is shown.
        File[] files = dir.listFiles();
        if (files != null) {
            // File ordering compares path strings, so with case-sensitive paths "B" sorts before
            // "a".
            Arrays.sort(files);
            for (File f : files) {
                // Two passes over the sorted array put folders first and keep name order within
                // each group.
                if (f.isDirectory()) {
                    mFiles.add(f);
                    mAdapter.add(f.getName() + "/");
                }
            }
            for (File f : files) {
                if (!f.isDirectory()) {
                    mFiles.add(f);
                    mAdapter.add(f.getName());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // At mRoot the back key leaves without setResult, so the caller gets RESULT_CANCELED.
        if (mCurrent != null && !mCurrent.equals(mRoot)) {
            show(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
