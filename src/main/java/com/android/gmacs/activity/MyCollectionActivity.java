/*
 * Shows the user's saved collections in a paged list where a right swipe offers delete, with a
 * popup grid that filters the list by collection type. initView wires the title-bar filter button,
 * the dim background, the load-more footer and the swipe menu, and initData resets paging and
 * requests the first page. loadData asks for ten items after lastCollectionId and, on the UI
 * thread, appends them to mTotalCollections, advances lastCollectionId and stores the end flag in
 * isFinished. Choosing a filter swaps in a new mTotalCollections and resets that paging state
 * before loading again, and the space header appears only on the first page of the unfiltered
 * list.
 */
package com.android.gmacs.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.adapter.collection.GmacsClarifyCollectionAdapter;
import com.android.gmacs.adapter.collection.GmacsCollectionAdapter;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;
import com.android.gmacs.widget.swipeRecyclerView.widget.DefineLoadMoreView;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Collection;
import com.common.gmacs.utils.GLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity {
    private static String TAG = "MyCollectionActivity";
    private SwipeRecyclerView mRecyclerView;
    private GmacsCollectionAdapter mAdapter;
    /**
     * Backs the adapter, and its identity marks the current load: a filter switch replaces it with
     * a new list, and pending callbacks compare against it.
     */
    private List<Collection> mTotalCollections;
    private View headerView;
    /**
     * Paging cursor sent with each request; while it is empty, the next successful page is treated
     * as the first page.
     */
    private String lastCollectionId;
    /**
     * Copied from the server's end flag; once true, loadData returns without a request until
     * initData or a filter choice resets it.
     */
    private boolean isFinished;
    /**
     * Null means all types; load-more reuses this value so later pages match the first one.
     */
    private Gmacs.CollectionType selectedCollectionType = null;
    /**
     * Set by showClarifyDialog and dismissed both by a filter choice and by a tap on the dim
     * background.
     */
    private PopupWindow mPopupWindow;
    private ViewGroup clarifyDialogBk;
    /**
     * Y offset for the popup, so it opens just below the title bar.
     */
    private float titleHeight; // title栏的高度

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmacs_activity_my_collections);
    }

    @Override protected void initView() {
        setTitle("我的收藏");
        mTitleBar.setRightImageView(R.drawable.wchat_ic_clarify_collection);
        mTitleBar.setRightImageViewListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                showClarifyDialog(v);
                // The dim background is shown after the popup so it catches taps outside the
                // popup.
                clarifyDialogBk.setVisibility(View.VISIBLE);
            }
        });

        clarifyDialogBk = (ViewGroup) findViewById(R.id.clarify_collection_dialog_background_view);
        clarifyDialogBk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // The background only becomes visible after showClarifyDialog has run, so
                // mPopupWindow is set by the time this tap arrives.
                v.setVisibility(View.GONE);
                mPopupWindow.dismiss();
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration( //
                new DefaultItemDecoration(ContextCompat.getColor(this, R.color.batch_forward_dialog_divide), 20, 20));

        // Inflated without a parent, so full-width layout params are set by hand; loadData adds or
        // removes it when a first page arrives.
        headerView = getLayoutInflater().inflate(R.layout.gmacs_adapter_collection_item_header_layout, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        DefineLoadMoreView footerView = new DefineLoadMoreView(this);
        mRecyclerView.addFooterView(footerView); // 添加为Footer。
        mRecyclerView.setLoadMoreView(footerView); // 设置LoadMoreView更新监听。
        mRecyclerView.setLoadMoreListener(new SwipeRecyclerView.LoadMoreListener() {
            /**
             * 加载更多。
             */
            @Override public void onLoadMore() {
                // Each load-more uses the current filter; loadData itself stops once isFinished is
                // set.
                loadData(selectedCollectionType);
            }
        });

        // 侧滑菜单
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单点击监听。
        mRecyclerView.setOnItemMenuClickListener(mMenuItemClickListener);

        mAdapter = new GmacsCollectionAdapter(MyCollectionActivity.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override protected void initData() {
        // Example: a 144px title bar plus a 72px status bar gives a popup offset of 216px.
        titleHeight = getResources().getDimension(R.dimen.titlebar_height) + UIKitEnvi.statusBarHeight;

        // Resets paging so the first request starts from an empty cursor with no filter.
        mTotalCollections = new ArrayList<>();
        lastCollectionId = "";
        selectedCollectionType = null;
        isFinished = false;
        loadData(null);
    }

    /**
     * Fetches up to ten collections after lastCollectionId for the given type, null meaning all,
     * and merges the result on the UI thread.
     */
    private void loadData(final Gmacs.CollectionType type) {
        if (isFinished) {
            return;
        }

        // 去获取收藏的消息
        final List<Collection> requestCollections = mTotalCollections;
        WChatClient.at(clientIndex).getMessageManager().getCollection(lastCollectionId, 10, type, new MessageManager.CollectionCallBack() {
            @Override
            public void onCollectionCallBack(final int errorCode, final String errorMessage,
                                             final boolean isFinish, final long remainedSpace,
                                             final long totalSpace, final List<Collection> collections) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // A response for a list that a filter switch has replaced is dropped.
                        if (requestCollections != mTotalCollections) {
                            return;
                        }
                        // Set on the UI thread, before the page is handled, so a later load-more
                        // sees the end flag.
                        isFinished = isFinish;
                        // An error, a null list or an empty page all stop here, leaving the cursor
                        // and the list unchanged.
                        if (errorCode != 0 //
                                || collections == null //
                                || collections.size() <= 0) {
                            // 先删除下header
                            if (mTotalCollections.isEmpty()) {
                                mRecyclerView.removeHeaderView(headerView);
                            }

                            // 返回空数据表示数据已加载完毕, 否则提示错误
                            if (errorCode == 0 && collections != null && collections.size() == 0) {
                                // 数据加载完毕, 把状态机是否为空数据搞成真
                                mRecyclerView.loadMoreFinish(mTotalCollections.isEmpty(), false);
                                return;
                            } else {
                                mRecyclerView.loadMoreError(errorCode, errorMessage); // 失败了。
                                GLog.e(TAG, "getCollection with error: " + errorCode);
                                return;
                            }
                        }

                        // Only a non-empty page reaches this point, so the cursor below always has
                        // a last item.
                        mTotalCollections.addAll(collections);
                        // The cursor is still empty only for the first page of the current list,
                        // so this branch refreshes the whole adapter and decides the header.
                        if (TextUtils.isEmpty(lastCollectionId)) {
                            // 页面刚处理时, 如果id为空, 说明这是第一页, 只有第一页才去计算空间信息
                            if (type == null) {
                                // Space usage is shown only for the unfiltered list; a filtered
                                // first page removes the header instead.
                                setCollectedSpaceInfo(remainedSpace, totalSpace);
                                mRecyclerView.addHeaderView(headerView);
                            } else {
                                mRecyclerView.removeHeaderView(headerView);
                            }

                            mAdapter.notifyDataSetChanged(mTotalCollections);
                        } else {
                            // Later pages notify just the new range: with 10 items already shown
                            // and 7 arriving, the list grows to 17 and the range starts at 10 with
                            // count 7.
                            mAdapter.notifyItemRangeInserted(mTotalCollections.size() - collections.size(), collections.size());
                        }
                        lastCollectionId = collections.get(collections.size() - 1).getCollectId();

                        // Here the page is non-empty, so the first argument is false; the second
                        // keeps load-more active until the server reports the end.
                        mRecyclerView.loadMoreFinish(collections != null && collections.size() > 0 ? false : true, !isFinish);
                        GLog.d(TAG, "getCollection with parameters of acquired collection size = " + collections.size() + "remainSize = " + remainedSpace + ", totalSize = " + totalSpace);
                    }
                });
            }
        });
    }

    /**
     * Builds a new popup with a three-column grid of type options each time it is called and shows
     * it below the title bar; picking an option resets paging and reloads the list for that type.
     */
    public void showClarifyDialog(View anchorView) {
        FrameLayout frameLayout = (FrameLayout)LayoutInflater.from(this).inflate(R.layout.wchat_collection_clarify_dialog_layout, null);
        RecyclerView recyclerView = frameLayout.findViewById(R.id.clarify_collection_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        final GmacsClarifyCollectionAdapter adapter = new GmacsClarifyCollectionAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                WindowManager wm = getWindowManager();
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                // Width left in a row after three items and two margins; a third of it is the
                // spacing for one gap. Example: 1080 - 3*240 - 2*30 = 300, so space is 100.
                int rowWidth = metrics.widthPixels - 3 * getResources().getDimensionPixelSize(R.dimen.collection_clarify_dialog_item_width)
                        - 2 * getResources().getDimensionPixelSize(R.dimen.collection_clarify_dialog_margin);
                int space = rowWidth / 3;
                int spanCount = layoutManager.getSpanCount();
                int position = parent.getChildLayoutPosition(view);
                int column = position % spanCount; // item column

                // Splits the spacing across columns. With space 100 and three columns, column 0
                // gets left 100 and right 33, column 1 gets 67 and 66, and column 2 gets 34 and
                // 100.
                outRect.left = space - column * space / spanCount; // space - column * ((1f / spanCount) * space)
                outRect.right = (column + 1) * space / spanCount; // (column + 1) * ((1f / spanCount) * space)
            }
        });
        adapter.setOnItemClickListener(new GmacsClarifyCollectionAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                selectedCollectionType = adapter.getClarifyOption(position);
                // 删除列表已有视图
                if (mRecyclerView.getChildCount() > 0) {
                    mRecyclerView.removeAllViews();
                    mAdapter.notifyDataSetChanged(null);
                }
                // A new list rather than clearing the old one in place, so a response still
                // pending for the old list fails the identity check in loadData and is dropped.
                mTotalCollections = new ArrayList<>();
                lastCollectionId = "";
                isFinished = false;
                loadData(selectedCollectionType);
                clarifyDialogBk.setVisibility(View.GONE);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        // Anchored at the top of the window and pushed down by titleHeight so it sits under the
        // title bar.
        mPopupWindow.showAtLocation(anchorView, Gravity.TOP, 0, (int) (titleHeight));
    }

    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        // Every row gets one red delete item in its right-hand swipe menu; viewType is ignored.
        @Override public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.collection_selector_delete_width);

            SwipeMenuItem deleteItem = new SwipeMenuItem(MyCollectionActivity.this)
                    .setBackground(R.drawable.gmacs_selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, final int adapterPosition) {
            // Deletes the swiped row's collection on the server by its id, taking the row from the
            // current list at the adapter position.
            final Collection deletedCollection = mTotalCollections.get(adapterPosition);
            // The owning list is captured so a late success removes the item from the list it came
            // from, while the adapter is refreshed with whatever list is current.
            final List<Collection> ownerCollections = mTotalCollections;
            List<String> collectIds = Collections.singletonList(deletedCollection.getCollectId());
            WChatClient.at(clientIndex).getMessageManager().deleteCollection(collectIds, new MessageManager.CollectionCallBack() {
                @Override
                public void onCollectionCallBack(final int errorCode, final String errorMessage, boolean isFinished, long remainedSpace, long totalSpace, final List<Collection> collections) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (errorCode == 0) {
                                ownerCollections.remove(deletedCollection);
                                mAdapter.notifyDataSetChanged(mTotalCollections);
                            }
                            // The toast is shown on success and on failure alike, with the
                            // server's message appended.
                            ToastUtil.showToast("删除收藏信息 " + errorMessage);
                        }
                    });
                }
            });

            // The menu closes at once, without waiting for the delete result.
            menuBridge.closeMenu();
        }
    };

    // ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

    private void setCollectedSpaceInfo(long remainSize, long totalSize) {
        TextView collectionSpaceTv = headerView.findViewById(R.id.collection_space);
        // Used space is total minus remaining, and both values go through handleSpaceInfo.
        // Example: total 3145728 and remaining 1048576 give 2.0M used and 1.0M left.
        collectionSpaceTv.setText(getString(R.string.collected_space, handleSpaceInfo(totalSize - remainSize), handleSpaceInfo(remainSize)));
    }

    /**
     * Formats a byte count: below 1024 as a bare number, below 1024*1024 as rounded kilobytes with
     * k, and otherwise as megabytes with one decimal and M. Examples: 500 gives 500, 1536 gives
     * 2k, and 1572864 gives 1.5M.
     */
    private String handleSpaceInfo(long space) {
        String spaceInfo;
        if (space < 1024) {
            spaceInfo = space + "";
        } else if (space < 1024 * 1024) {
            spaceInfo = (int) Math.rint(space / 1024.0) + "k";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            spaceInfo = decimalFormat.format(space / 1024.0 / 1024.0) + "M";
        }
        return spaceInfo;
    }
}
