/*
 * Keeps the user's collected compositions as one JSON array in a private preferences file and
 * lists them. load and save are static, so CompositionDetailActivity can add or remove rows in the
 * same storage. The activity itself only reads: it refills its shared list in onResume,
 * CompostionAdapter shows it, and a tap opens CompositionDetailActivity.
 */
package com.mibetra.helps.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mibetra.helps.R;
import com.mibetra.helps.entity.CompostionList;
import com.mibetra.helps.ui.adapter.CompostionAdapter;
import com.mibetra.helps.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the collected compositions (kept on the device as JSON in shared preferences); a row opens
 * its detail, an empty collection says so.
 */
public class CollectionActivity extends BaseActivity {
    /**
     * Preferences file and key shared by load and save; changing either loses the stored
     * collection.
     */
    private static final String PREFS = "collection";
    private static final String KEY = "list";

    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<CompostionList.DataBean.ListBean> list = new ArrayList<>();
    private CompostionAdapter adapter;
    private View emptyHint;

    /** The collection, oldest first. */
    static List<CompostionList.DataBean.ListBean> load(Context context) {
        // A missing key falls back to an empty JSON array, so a first run gets an empty list
        // instead of null.
        String json = context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY, "[]");
        // The TypeToken keeps the element type, so Gson builds ListBean objects rather than maps.
        return new Gson().fromJson(json, new TypeToken<List<CompostionList.DataBean.ListBean>>() {
        }.getType());
    }

    static void save(Context context, List<CompostionList.DataBean.ListBean> collection) {
        // The whole list is rewritten each time; apply writes it asynchronously.
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY, new Gson().toJson(collection)).apply();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyHint = findViewById(R.id.tv_collection_empty);
        RecyclerView recyclerView = findViewById(R.id.rv_collection);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompostionAdapter(this, list);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CompostionAdapter.OnClickListener() {
            @Override
            public void onClick(CompostionList.DataBean.ListBean listBean) {
                Intent intent = new Intent(CollectionActivity.this, CompositionDetailActivity.class);
                // These extras match what CompositionDetailActivity reads: id, name, writer, and
                // date taken from the row's time.
                intent.putExtra("id", listBean.getId());
                intent.putExtra("name", listBean.getName());
                intent.putExtra("writer", listBean.getWriter());
                intent.putExtra("date", listBean.getTime());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded each time, so a composition removed in its detail page is gone on return.
        list.clear();
        list.addAll(load(this));
        adapter.notifyDataSetChanged();
        emptyHint.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
