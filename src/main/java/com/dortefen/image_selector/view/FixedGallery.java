/*
 * A horizontal, adapter-backed strip that shows a fixed number of equal-width item slots and lets
 * the user drag and fling through them. Layout rebuilds the children from the first visible
 * adapter position, reusing views kept in a recycle bin, and fills rightward until the slots are
 * covered. Touch goes through a GestureDetector, whose scroll and fling callbacks end in
 * trackMotionScroll. That method shifts the children, recycles those that left the strip, fills
 * the side that opened and reports progress. A posted runnable drives flings and snapping with a
 * Scroller, re-posting itself until it finishes. mFirstPosition, the adapter position of child 0,
 * is the state all these paths read and update.
 */
package com.dortefen.image_selector.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

public class FixedGallery extends AdapterView<BaseAdapter> implements GestureDetector.OnGestureListener {
	
	/**
	 * Called after each scroll step with the scroll range and the current offset.
	 */
	private OnScrollListener mScrollListener;
	/**
	 * Width of one slot, set in onMeasure as the measured width divided by the slot count.
	 */
	private int mElementWidth=0;
	/**
	 * Height spec from the last measure, reused when children are measured during layout and
	 * filling.
	 */
	private int mHeightMeasureSpec;
	/**
	 * Right edge used for filling and detaching; it can be slightly less than the measured width
	 * because of integer division, e.g. 1001 / 4 = 250 gives 1000.
	 */
	private int mTotalWidth=0;
	/**
	 * Cached adapter count, refreshed by setAdapter and by the data set observer.
	 */
	private int mItemCount=0;
	final RecycleBin mRecycler = new RecycleBin();
	/**
	 * True from onDown until the first onScroll of a gesture, so pressed state is cleared once
	 * when a drag begins.
	 */
	private boolean mIsFirstScroll;
	/**
	 * Adapter position of child 0, or -1 when there is no data.
	 */
	private int mFirstPosition=0;
	/**
	 * Reused by pointToPosition so that a hit test does not allocate a new Rect.
	 */
	private Rect mTouchFrame;
	private View mDownTouchView;
	private FlingAndAjustRunnable mFlingAndAjustRunnable = new FlingAndAjustRunnable();
	private BaseAdapter mAdapter;
	/**
	 * Adapter position under the last down event, or INVALID_POSITION when no child was hit;
	 * onSingleTapUp reads it.
	 */
	private int mDownTouchPosition;
	private GestureDetector mGestureDetector;
	public static final int DEFAULT_SHOW_COUNT = 4;
	/**
	 * Used as a divisor in onMeasure, so it must be positive.
	 */
	private int mShowImageCount;
	/**
	 * Set by the fill methods when they start from an empty strip; the fling runnable stops
	 * re-posting when it is set.
	 */
	private boolean mShouldStopFling;
	
	
	/**
	 * totalLength is the maximum scroll distance (0 when all items fit), and currentOffSet is the
	 * pixel distance scrolled from item 0.
	 */
	public static interface OnScrollListener{
		public void onScrollChanged(int totalLength, int currentOffSet);
	}
	 
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.mScrollListener = onScrollListener;
	}
	
	public FixedGallery(Context context) {
		this(context, null);
	}
	
	public FixedGallery(Context context, AttributeSet attrs) {
		this(context, attrs,-1);
	}
	
	/**
	 * Long press is enabled on the detector, though onLongPress performs no action.
	 */
	public FixedGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		mGestureDetector = new GestureDetector(context, this);
		mGestureDetector.setIsLongpressEnabled(true);
		mShowImageCount = DEFAULT_SHOW_COUNT;
	}
	
	/**
	 * A new count changes the slot width, so a new measure pass is requested.
	 */
	public void setShowImageCount(int count){
		mShowImageCount = count;
		requestLayout();
	}
	
	/**
	 * The base class resolves the view's own size, then the slot width is derived from it; for
	 * example, 1000px and 4 slots give 250px each. Existing children are then measured at exactly
	 * that width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHeightMeasureSpec = heightMeasureSpec;
		int width = getMeasuredWidth();
		mElementWidth = width/mShowImageCount;
		mTotalWidth = mElementWidth*mShowImageCount;
		for(int i=0; i<getChildCount(); i++){
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(mElementWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}
	
	/**
	 * Every layout pass rebuilds the whole child set through layout().
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		layout();
	}
	
	/**
	 * Clamps the first position so the last slots stay filled. For example, with 10 items, 4 slots
	 * and a first position of 8, 8 + 4 > 10, so it becomes 6; with 3 items it becomes 0.
	 */
	private void layout(){
		if (mItemCount == 0) {
			resetList();
			return;
		}
		int childLeft = 0;
		// Captured before the children are detached, so its position and left offset can be reused
		// below.
		View firstView = getChildAt(0);
		recycleAllViews();
		detachAllViewsFromParent();
		int tempFirstpos = mFirstPosition;
		int maxFirstPos =mShowImageCount;
		int itemCount = mItemCount;
		if ((mFirstPosition + maxFirstPos) > itemCount) {
			if(mItemCount>maxFirstPos){
				tempFirstpos = itemCount - maxFirstPos;
			}else{
				tempFirstpos = 0;
			}
		}
		// Keeps a partly scrolled offset across relayout, but only when the same item stays first.
		if(firstView!=null){
			LayoutParams layoutParams =  (LayoutParams) firstView.getLayoutParams();
			if(layoutParams!=null&&layoutParams.position == tempFirstpos){
				childLeft = firstView.getLeft();
			}
		}	
		mFirstPosition = tempFirstpos;
		makeAndAddView(tempFirstpos, childLeft, true);
		fillToGalleryRight();
		invalidate();
	}

	/**
	 * Removes the children without requesting another layout and marks the strip as having no
	 * first item.
	 */
	void resetList() {
		removeAllViewsInLayout();
		mFirstPosition = -1;
		invalidate();
	}

	/**
	 * The caller detaches the children separately; putting them in the bin lets the adapter
	 * receive them as convertViews.
	 */
	private void recycleAllViews() {
		int childCount = getChildCount();
		final RecycleBin recycleBin = mRecycler;
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			recycleBin.put(v);
		}
	}

	/**
	 * The convertView is the most recently recycled view, or null when the bin is empty, so the
	 * adapter must handle both. The result must carry this class's LayoutParams for the cast
	 * below.
	 */
	private View makeAndAddView(int position, int x, boolean fromLeft) {
		View view;
		View child = mRecycler.get();
		view = mAdapter.getView(position, child, this);
		setUpChild(view, x, fromLeft);
		// Read back after setUpChild, which attaches default params when the view had none.
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.position = position;
		return view;
	}

	/**
	 * With fromLeft, x is the child's left edge and the child is appended; otherwise x is its
	 * right edge and the child goes to index 0. For example, x = 250 and width 250 gives 0..250.
	 */
	private void setUpChild(View child, int x, boolean fromLeft) {
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		
		if (params == null) {
			params = (LayoutParams) generateDefaultLayoutParams();
		}
		params.width=mElementWidth;
		// Index -1 appends, and 0 prepends, so child order always matches adapter order from left
		// to right.
		addViewInLayout(child, fromLeft ? -1 : 0, params);
		child.measure(
				MeasureSpec.makeMeasureSpec(mElementWidth, MeasureSpec.EXACTLY),
				mHeightMeasureSpec);
		int childTop = 0;
		int w = child.getMeasuredWidth();
		int childLeft;
		if (fromLeft) {
			childLeft = x;
		} else {
			childLeft = x - w;
		}
		child.layout(childLeft, childTop, childLeft + w, childTop+ child.getMeasuredHeight());
	}

	/**
	 * A positive deltaX moves the content right to reveal earlier items, and a negative one moves
	 * it left. When the move is clamped at an end, any fling in progress stops.
	 */
	private void trackMotionScroll(int deltaX) {
		if (getChildCount() == 0) {
			return;
		}
		boolean toLeft = deltaX < 0;
		int limitedDeltaX = getLimitedMotionScrollAmount(toLeft, deltaX);
		if (limitedDeltaX != deltaX) {
			mFlingAndAjustRunnable.endFling(false, 1);
			onFinishedMovement();
		}
		offsetChildrenLeftAndRight(limitedDeltaX);
		detachOffScreenChildren(toLeft);
		if (toLeft) {
			fillToGalleryRight();
		} else {
			fillToGalleryLeft();
		}
		if(mScrollListener!=null){
			View firstView = getChildAt(0);
			int startOff = 0;
			// For example, first position 3, slot 250 and child 0 at left -100 give 3 * 250 + 100
			// = 850.
			int offset = mFirstPosition*mElementWidth+(-firstView.getLeft());
			// For example, 10 items, 4 slots and 250px give a range of 1500.
			if(mItemCount>mShowImageCount){
				startOff = (mItemCount-mShowImageCount)*mElementWidth;
			}
			mScrollListener.onScrollChanged(startOff,  offset);
		}
		onScrollChanged(0, 0, 0, 0);
		invalidate();
	}

	 /**
	  * Returns recycled views first, then the attached children, in a newly built list.
	  */
	 public ArrayList<View> getAllChildren() {
		 ArrayList<View> tempList = new ArrayList<View>();
		 tempList.addAll(mRecycler.mScrapList);
		 int childCount = getChildCount();
		 for(int i=0;i<childCount;i++){
			 View child = getChildAt(i);
			 tempList.add(child);
		 }
		 return tempList;
	 }
	
	private void onFinishedMovement() {
		
	}
	
	// Snaps the first child to the nearest item boundary.
	private void scrollIntoSlots() {
		if (getChildCount() == 0) {
			return;
		}
		View view = getChildAt(0);
		int left = view.getLeft();
		int ajustDistance = 0;
		// A left edge of 0 or more needs no snapping.
		if(left>=0){
			onFinishedMovement();
			return;
		}
		// With 250px slots, a left of -100 gives 100, which is not over 125, so the strip shifts
		// right 100. A left of -200 gives 200 - 250 = -50, which shifts it left so the next item
		// aligns.
		ajustDistance = 0 - view.getLeft();
		if(Math.abs(ajustDistance)>(mElementWidth>>1)){
			ajustDistance += ajustDistance>0?-mElementWidth:mElementWidth;
		}
		mFlingAndAjustRunnable.startUsingDistance(ajustDistance);
		invalidate();
	}

	/**
	 * Prepends earlier items leftward from child 0's left edge until the edge reaches 0 or
	 * position 0 has been added. On an empty strip it starts at the rightmost slot, from the right
	 * edge.
	 */
	private void fillToGalleryLeft() {
		View firstView = getChildAt(0);
		int position=0;
		int edge=0;
		final int width = mTotalWidth;
		if(firstView!=null){
			position=mFirstPosition-1;
			edge=firstView.getLeft();
		}else {
			int showCount = mShowImageCount;
			int itemCount = mItemCount;
			position = Math.min(showCount-1, itemCount-1);
			edge = width;
			mShouldStopFling = true;
		}
		while((edge>0)&&(position>=0)){
			View preChild = makeAndAddView(position,edge,false);
			edge = preChild.getLeft();
			mFirstPosition = position;
			position--;
		}
	}

	/**
	 * First resyncs mFirstPosition from child 0's params, because detaching may have removed
	 * leading children. It then appends from the last child's right edge; for example, first 2
	 * with 4 children continues at position 6.
	 */
	private void fillToGalleryRight() {
		View lastView = null;
		int edge=0;
		int position=0;
		final int width = mTotalWidth; 
		int count = getChildCount();
		final int itemCount = mItemCount;
		if(count>0){
			View firstView = getChildAt(0);
			if(firstView!=null){
				LayoutParams params = (LayoutParams) firstView.getLayoutParams();
				if(params!=null)
					mFirstPosition = params.position;
			}
		}
		// When there are no children this index is -1, and getChildAt returns null, which selects
		// the empty-strip branch.
		lastView = getChildAt(count-1);
		if(lastView!=null){
			position = mFirstPosition+count;
			edge = lastView.getRight();
		}else {
			mFirstPosition = 0;
			edge=0;
			position=mFirstPosition;
			mShouldStopFling = true;
		}
		
		while((edge<width)&&(position<itemCount)){
			View postChild = makeAndAddView(position, edge, true);
			edge = postChild.getRight();
			position++;
		}
	}

	/**
	 * When moving left, it collects leading children whose right edge is at or before 0. Otherwise
	 * it collects trailing children whose left edge is past the width. Those children are recycled
	 * and detached as one range; for example, the last 2 of 5 give start 3 and count 2.
	 */
	private void detachOffScreenChildren(boolean toLeft) {
		int numChildren = getChildCount();
		int start;
		int count;
		final int width = mTotalWidth;
		if (toLeft) {
			start = 0;
			count = 0;
			for (int i = 0; i < numChildren; i++) {
				View child = getChildAt(i);
				if (child.getRight() > 0) {
					break;
				} else {
					count++;
					mRecycler.put(child);
				}
			}
		} else {
			start = numChildren - 1;
			count = 0;
			for (int i = start; i >= 0; i--) {
				View child = getChildAt(i);
				if (child.getLeft() <= width) {
					break;
				} else {
					count++;
					mRecycler.put(child);
					start = i;
				}
			}
		}
		detachViewsFromParent(start, count);
	}


	private void offsetChildrenLeftAndRight(int offset) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View v = getChildAt(i);
			v.offsetLeftAndRight(offset);
		}
	}
	
	/**
	 * Checks the last item when moving left, or item 0 when moving right. If that item is not
	 * attached, the delta passes unchanged. Otherwise the move is capped at the gap to the strip
	 * edge: a last child's right at 1100 with a strip of 1000 and a delta of -150 gives -100. It
	 * returns 0 when no gap remains.
	 */
	int getLimitedMotionScrollAmount(boolean motionToLeft, int deltaX) {
		int extremeItemPosition = motionToLeft ? (mItemCount - 1) : 0;
		View extremeChild = getChildAt(extremeItemPosition - mFirstPosition);
		if (extremeChild == null) {
			return deltaX;
		}
		int imageViewRight = mShowImageCount*mElementWidth;
		if (motionToLeft) {
			int galleryRight = imageViewRight;
			int childRight = extremeChild.getRight();
			int offset = galleryRight - childRight;
			if (offset < 0) {
				return Math.max(offset, deltaX);
			}
		} else {
			int galleryLeft = 0;
			int childLeft = extremeChild.getLeft();
			int offset = galleryLeft - childLeft;
			if (offset > 0) {
				return Math.min(offset, deltaX);
			}
		}
		return 0;
	}
	
	/**
	 * An ACTION_UP that the detector did not consume as a tap or fling finishes the scroller and
	 * snaps to a slot; after a fling, the runnable snaps when it ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			if(!retValue){
				mFlingAndAjustRunnable.endFling(true, 2);
			}
			onUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			onUp();
			break;
		default:
			break;
		}
		return retValue;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Any fling or snap in progress stops where it is, without snapping, so a touch freezes
		// the motion.
		mFlingAndAjustRunnable.stop(false);

		int x = (int) e.getX();
		int y = (int) e.getY();
		mDownTouchPosition = pointToPosition(x, y);
		if (mDownTouchPosition >= 0) {
			// The child index is the adapter position minus the first position.
			mDownTouchView = getChildAt(mDownTouchPosition - mFirstPosition);
			mDownTouchView.setPressed(true);
		}
		mIsFirstScroll = true;
		return true;
	}
	
	/**
	 * Scans the children from last to first and returns the adapter position of the first visible
	 * child whose hit rectangle contains the point.
	 */
	public int pointToPosition(int x, int y) {
		Rect frame = mTouchFrame;
		if (frame == null) {
			mTouchFrame = new Rect();
			frame = mTouchFrame;
		}
		final int count = getChildCount();
		for (int i = count - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child != null && child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return mFirstPosition + i;
				}
			}
		}
		return INVALID_POSITION;
	}
	
	private void onUp(){
		dispatchUnpress();
	}

	
	private void dispatchUnpress() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).setPressed(false);
		}
		setPressed(false);
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mDownTouchPosition >= 0) {
			// Uses the view and position recorded at down, not the tap point.
			performItemClick(mDownTouchView, mDownTouchPosition, mAdapter.getItemId(mDownTouchPosition));
			return true;
		}
		return false;
	}
	
	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (mIsFirstScroll) {
			dispatchUnpress();
		}
		// distanceX is the old x minus the new x, so it is negated: a finger moving left yields a
		// negative delta and moves the content left. The cast drops fractions.
		int disX = (int) distanceX;
		trackMotionScroll(-1*disX);
		mIsFirstScroll = false;
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Negated to match trackMotionScroll's sign, since the runnable turns a rising scroller x
		// into a negative delta.
		mFlingAndAjustRunnable.startFling((int) -velocityX);
		return true;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Each run step turns the change in scroller x into a trackMotionScroll delta, re-posts itself
	 * while motion remains, and snaps when it ends.
	 */
	private class FlingAndAjustRunnable implements Runnable {
		private int mLastFlingX;
		private Scroller mFlingScroller = new Scroller(getContext());

		private void startCommon() {
			// Drops any pending step so that two motions never run at once.
			removeCallbacks(this);
		}

		 public void startFling(int initialVelocity) {
			if (initialVelocity == 0) {
				return;
			}
			startCommon();
			// A negative velocity starts at Integer.MAX_VALUE so that a falling x stays within the
			// fling bounds of 0 to MAX_VALUE.
			int initialX = initialVelocity < 0 ? Integer.MAX_VALUE : 0;
			mLastFlingX = initialX;
			mFlingScroller.fling(initialX, 0, initialVelocity, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
			post(this);
		}
		 
		 public void startUsingDistance(int distance) {
			 startUsingDistance(distance, 600);
		 }
		 
		 public void startUsingDistance(int distance, int time){
			if (distance == 0) {
				return;
			}
			startCommon();
			mLastFlingX = 0;
			// x moves from 0 to -distance, so the summed steps (mLastFlingX - x) total +distance
			// and the children move by exactly distance.
			mFlingScroller.startScroll(0, 0, -distance, 0, time);
			post(this);
		}

		/**
		 * Removes the pending step and finishes the scroller, snapping only when asked.
		 */
		public void stop(boolean scrollIntoSlots) {
			removeCallbacks(this);
			endFling(scrollIntoSlots, 3);
		}

		private void endFling(boolean scrollIntoSlots, int count) {
			mFlingScroller.forceFinished(true);
			if (scrollIntoSlots)
				scrollIntoSlots();
		}

		@Override
		public void run() {
			if (mItemCount == 0) {
				endFling(false, 4);
				return;
			}
			// Cleared so that the fill calls made during this step can set it.
			mShouldStopFling = false;
			boolean more = mFlingScroller.computeScrollOffset();
			int x = mFlingScroller.getCurrX();
			int scrollDelta = mLastFlingX - x;
			// Keeps each step below the strip width, e.g. at most 999 for a width of 1000.
			if (scrollDelta > 0) {
				scrollDelta = Math.min(mTotalWidth-1, scrollDelta);
			} else {
				int offsetToLast = getChildCount() - 1;
				scrollDelta = Math.max(-(mTotalWidth-1), scrollDelta);
			}
			trackMotionScroll(scrollDelta);
			if (more&&!mShouldStopFling) {
				mLastFlingX = x;
				post(this);
			} else {
				endFling(true, 5);
			}
		}
	}
	
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}
	/**
	 * Recounts and clamps the first position to 0..count - slots; for example, 6 items, 4 slots
	 * and a first position of 5 give 2, while 2 items give 0. No items gives -1.
	 */
	private DataSetObserver mDataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			mItemCount = getAdapter().getCount();
			if(mItemCount>0){
				if(mFirstPosition>(mItemCount-mShowImageCount)){
					mFirstPosition=mItemCount-mShowImageCount;
				}
				if(mFirstPosition<0)
					mFirstPosition=0;
			}else{
				mFirstPosition=-1;
			}
			requestLayout();
		}

		@Override
		public void onInvalidated() {
		}
	};

	/**
	 * Unregisters from the old adapter and clears the bin before registering with the new one, so
	 * old adapter views are not reused.
	 */
	@Override
	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
			resetList();
		}
		mItemCount = 0;
		this.mAdapter = adapter;
		mFirstPosition = -1;
		mRecycler.clear();
		if (mAdapter != null) {
			mItemCount = mAdapter.getCount();
			mAdapter.registerDataSetObserver(mDataSetObserver);

			mFirstPosition = mItemCount > 0 ? 0 : -1;
		} else {
			resetList();
		}
		requestLayout();
	}

	@Override
	public void setSelection(int position) {
		
	}
	
	/**
	 * Animates over 600 ms so that the target item lands in the rightmost slot, subject to the end
	 * clamping. For example, with first 2 and 4 slots the last slot is 5; a target of 7 gives -500
	 * with 250px slots, moving the content left.
	 */
	public void scrollToChild(int childPosition){
		int fufPosition = mFirstPosition+mShowImageCount-1;
		int dis = (fufPosition-childPosition)*mElementWidth;
		mFlingAndAjustRunnable.startUsingDistance(dis, 600);
	}
	
	/**
	 * layout() later clamps this value so that the last slots stay filled.
	 */
	public void instantToChild(int childPosition){
		mFirstPosition = childPosition;
		requestLayout();
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	/**
	 * A last-in, first-out stack of views taken out of layout and handed back as convertViews.
	 */
	class RecycleBin {
		private final ArrayList<View> mScrapList = new ArrayList<View>();
		public void put(View v) {
			mScrapList.add(v);
		}
		View get() {
			int count = mScrapList.size();
			if (count > 0) {
				return mScrapList.remove(count-1);
			} else {
				return null;
			}
		}

		/**
		 * removeDetachedView completes the removal of views that are still held as detached
		 * children; null entries are skipped.
		 */
		void clear() {
			final ArrayList<View> change = mScrapList;
			final int itemCount = change.size();
			for (int i = 0; i < itemCount; i++) {
				if (change.get(i) == null) {
					continue;
				}
				removeDetachedView(change.get(i), true);
			}
			change.clear();
		}
	}

	/**
	 * Carries the adapter position of each child, which the fill and hit-test code read back.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Adapter position of the child holding these params.
		 */
		public int position;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
