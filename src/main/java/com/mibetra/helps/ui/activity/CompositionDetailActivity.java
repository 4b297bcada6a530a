/*
 * Shows one composition from its intent extras and loads its full text through RequestManager. The
 * collected state is read from CollectionActivity's storage when the widgets are set up. Each tap
 * on the collect button reloads the stored list, adds or removes this id, saves the list and flips
 * the label. The header comes from the extras, so it shows even when the text request fails.
 */
package com.mibetra.helps.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mibetra.helps.R;
import com.mibetra.helps.entity.CompositionDetail;
import com.mibetra.helps.entity.CompostionList;
import com.mibetra.helps.https.RequestManager;
import com.mibetra.helps.https.listener.OnCompositionDetailListener;
import com.mibetra.helps.ui.base.BaseActivity;

import java.util.List;

/**
 * Shows one composition (extras id, name, writer, date) with its full text loaded by id, and adds
 * it to or removes it from the collection.
 */
public class CompositionDetailActivity extends BaseActivity implements OnCompositionDetailListener {
    private int id;
    private String name;
    private String writer;
    private String date;
    private TextView tvContent;
    private TextView tvCollect;

    @Override
    protected int getContentId() {
        return R.layout.activity_composition_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Falls back to 0 when the extra is absent, and the detail request is then sent with id 0.
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        writer = getIntent().getStringExtra("writer");
        date = getIntent().getStringExtra("date");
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
        ((TextView) findViewById(R.id.tv_detail_name)).setText(name);
        ((TextView) findViewById(R.id.tv_detail_info)).setText(writer + "  " + date);
        tvContent = findViewById(R.id.tv_detail_content);
        tvCollect = findViewById(R.id.tv_collect);
        // Must come after the tvCollect lookup, since showCollected writes to it.
        showCollected(indexInCollection(CollectionActivity.load(this)) >= 0);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollected();
            }
        });
    }

    @Override
    protected void processLogic() {
        super.processLogic();
        // RequestManager posts the answer to the main thread, so the callbacks below set views
        // directly.
        RequestManager.getInstance().compositionDetail(id, this);
    }

    /**
     * Linear search by id. The index of the first match, or -1, serves callers both as the
     * collected flag and as the position to remove.
     */
    private int indexInCollection(List<CompostionList.DataBean.ListBean> collection) {
        for (int i = 0; i < collection.size(); i++) {
            if (collection.get(i).getId() == id) return i;
        }
        return -1;
    }

    private void toggleCollected() {
        // Read fresh from storage on each tap rather than cached, so changes saved elsewhere are
        // not overwritten.
        List<CompostionList.DataBean.ListBean> collection = CollectionActivity.load(this);
        int index = indexInCollection(collection);
        if (index >= 0) {
            collection.remove(index);
        } else {
            CompostionList.DataBean.ListBean bean = new CompostionList.DataBean.ListBean();
            bean.setId(id);
            bean.setName(name);
            bean.setWriter(writer);
            bean.setTime(date);
            collection.add(bean);
        }
        CollectionActivity.save(this, collection);
        // index was found before the change: -1 means the composition was just added, so the label
        // now shows the uncollect text.
        showCollected(index < 0);
    }

    private void showCollected(boolean collected) {
        tvCollect.setText(collected ? R.string.comp_uncollect : R.string.comp_collect);
    }

    @Override
    public void onCompositionDetailSuccess(CompositionDetail compositionDetail) {
        tvContent.setText(compositionDetail.getData().getContent());
    }

    @Override
    public void onCompositionDetailFail(int code, String msg) {
        // Code 0 is the server's unknown id; any other code, including -1, shows the no-network
        // text.
        tvContent.setText(code == 0 ? R.string.comp_not_found : R.string.comp_no_net);
    }
}
