/*
 * A chat emoji panel: a ViewPager whose pages are grids of emoji, a tab strip, a page indicator
 * and a delete button, all sized to the saved keyboard height. init inflates the layout and binds
 * the annotated fields. It then splits EmojEmotion.DATA into pages of 18 icons and builds tabs,
 * the indicator and the pager adapter from those pages. Page grids are reused through RecycleBin.
 * Taps are forwarded to the two listener interfaces. onVisibilityChanged re-fits row spacing and
 * pager height when the stored keyboard height has changed since the last layout.
 */
package com.cy.ishow.ui.view.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.inject.Inject;
import com.cy.ishow.inject.ViewInject;
import com.cy.ishow.sharesprefernces.KeyboardHeightSharedPreferences;
import com.cy.ishow.ui.adapter.BaseAdapter;
import com.cy.ishow.ui.view.IndicateView;
import com.cy.ishow.ui.view.KeyboardHeightView;
import com.zenlanor.sdk.toolbox.tools.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 表情页
 *
 */
public class EmotionView extends KeyboardHeightView implements View.OnClickListener, ViewPager.OnPageChangeListener{
    @ViewInject(id=R.id.hsv_emotion_tab)
    private HorizontalScrollView mEmotionTabs;
    
    @ViewInject(id=R.id.vp_emotion_pager)
    private ViewPager mViewPager;
    
    @ViewInject(id=R.id.iv_emotion_indicate)
    private IndicateView mIndicateView;
    
    @ViewInject(id=R.id.iv_emotion_back, click=true)
    private ImageView mBtnBack;
    
    private LayoutInflater mInflater;
    /**
     * Pool of page GridViews shared by the pager adapter, which takes views from it in
     * instantiateItem and returns them in destroyItem.
     */
    private RecycleBin mRecycleBin;
    private Context mContext;
    private List<EmotinoType> emotinoTypeList;
    /**
     * Columns times rows gives the page size used in initData: 6 * 3 = 18 icons per page.
     */
    private int EMOTINO_COLUMN_NUM = 6;
    private int EMOTION_ROW = 3;
    /**
     * Vertical gap between grid rows, shared by every page grid and by the top padding RecycleBin
     * gives to new grids; recomputed in onVisibilityChanged.
     */
    private int gridRowSpace;
    private OnEmotionClickListener onEmotionClickListener;
    private OnDeleteEmotionListener onDeleteEmotionListener;
    
    /**
     * One tab group: the page index its tab jumps to, the icon shown on the tab, and its icons
     * already split into pages.
     */
    class EmotinoType{
        int pagerIndex;
        EmojIcon tabEmotion;
        List<List<EmojIcon>> emotionData;
    }
    
    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmotionView(Context context) {
        this(context, null);
    }
    
    private void init(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The inflate must come before injection so the annotated ids can be found, and injection
        // must come before RecycleBin, which keeps mViewPager as its inflate parent.
        LayoutInflater.from(context).inflate(R.layout.view_emotion_pager, this, true);
        Inject.initInjectedView(this, this,this);
        mRecycleBin = new RecycleBin(mContext, mViewPager);
        
        // initData has to run first because initViews builds tabs and pages from emotinoTypeList.
        initData();
        initViews();
    }

    /**
     * Keyboard height the current layout was computed for; initViews sets it, and
     * onVisibilityChanged compares the saved height against it.
     */
    private int lastHeight=0;
    
    private void initData(){
        emotinoTypeList = new ArrayList<EmotinoType>();
        
        EmojIcon[] data = EmojEmotion.DATA;
        
        EmotinoType emotinoType = new EmotinoType();
        emotinoType.pagerIndex = 0;
        emotinoType.tabEmotion = data[1];
        
        List<List<EmojIcon>> emojPagerData = new ArrayList<List<EmojIcon>>();
        List<EmojIcon> onPageData = null;
        // Chunks the flat icon array into pages of group icons. With 40 icons, i=0 opens a list,
        // i=17 (position 17) closes the first page, and i=39, the last index, closes a short page,
        // giving pages of 18, 18 and 4.
        int group = EMOTINO_COLUMN_NUM * EMOTION_ROW;
        for(int i = 0; i < data.length ;i++){
            int position = i % group;
            if(position == 0){
                onPageData = new ArrayList<EmojIcon>();
            }
            onPageData.add(data[i]);
            if(position == group - 1 || i == data.length - 1){
                emojPagerData.add(onPageData);
            }
        }
        emotinoType.emotionData = emojPagerData;
        emotinoTypeList.add(emotinoType);
    }
    
    private void initViews(){
        // A saved height of 0 means none has been recorded yet, so the default dimension is used
        // instead.
        int height = KeyboardHeightSharedPreferences.getKeyboardHeight();
        if(height==0){
            height= getResources().getDimensionPixelSize(R.dimen.default_emotion_view_height);
        }
        lastHeight=height;
        
        int width = getResources().getDimensionPixelSize(R.dimen.default_emotion_pressed_width);
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.default_emotion_tab_height);
        // Three rows of cells, each as tall as width, leave four gaps. For example height 600, tab
        // 80 and width 120 give (600 - 80 - 360) / 4 = 40.
        gridRowSpace = (height - tabHeight - width * 3) / 4;
        
        List<List<EmojIcon>> data = new ArrayList<List<EmojIcon>>();
        // Every group's pages are appended to one list, so the pager shows all groups back to back
        // and each tab jumps to its group's pagerIndex.
        for(final EmotinoType emotinoType : emotinoTypeList){
            data.addAll(emotinoType.emotionData);
            EmojIcon emojIcon = emotinoType.tabEmotion;
            View tab = mInflater.inflate(R.layout.view_emotion_tab, mEmotionTabs, false);
            EmojIconTextView icon = (EmojIconTextView) tab.findViewById(R.id.iv_emotion_icon);
            icon.setText(emojIcon.getEmoji());
            tab.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(emotinoType.pagerIndex);
                }
            });
            mEmotionTabs.addView(tab);
        }
        
        mIndicateView.setIndicateResource(R.drawable.emotion_indicat_selecte, R.drawable.emotion_indicat_unselecte);
        // One indicator dot per page across all groups, kept in step by onPageSelected.
        mIndicateView.setIndicateCount(data.size());
        EmotionPagerAdapter  adapter = new EmotionPagerAdapter(data);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        ViewUtils.measureView(mIndicateView);
        int indicateHeight = mIndicateView.getMeasuredHeight();
        // The pager gets whatever height is left after the tab strip and the measured indicator.
        params.height =  height - tabHeight - indicateHeight;
        mViewPager.setLayoutParams(params);
    }
    
    @Override
    public void onClick(View v) {
        // Only the back/delete button is handled here, and it forwards to the delete listener.
        switch (v.getId()) {
        case R.id.iv_emotion_back:
            onDeleteEmotionListener.onDeleteEmotion();
            break;
        }
    }
    
    public interface OnDeleteEmotionListener{
        public void onDeleteEmotion();
    }
    
    public interface OnEmotionClickListener{
        public void onEmotionClick(EmojIcon emojIcon);
    }
    
    class EmotionAdapter extends BaseAdapter<EmojIcon>{
        public EmotionAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView icon; 
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.view_emotion_item, parent, false);
                icon = (TextView) convertView.findViewById(R.id.iv_emotion_icon);
                convertView.setTag(icon);
            }else{
                icon = (TextView) convertView.getTag();
            }
            EmojIcon emojIcon = getItem(position);
            icon.setText(emojIcon.getEmoji());
            icon.setTag(emojIcon);
            convertView.setOnClickListener(myOnClickListener);
            return convertView;
        }
        
        /**
         * One listener per adapter instance; it does nothing until an emotion listener has been
         * set.
         */
        View.OnClickListener myOnClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(onEmotionClickListener!=null){
                    TextView tv = (TextView) v.getTag();
                    EmojIcon emojIcon = (EmojIcon) tv.getTag();
                    onEmotionClickListener.onEmotionClick(emojIcon);
                }
            }
        };
    }
    
    class EmotionPagerAdapter extends PagerAdapter{
        private List<List<EmojIcon>> data;
        public EmotionPagerAdapter(List<List<EmojIcon>> data) {
            this.data = data;
        }
        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The grid comes from the pool, or is newly inflated, and gets a fresh adapter for
            // this page's icons plus the current row spacing.
            GridView gridView = (GridView) mRecycleBin.getScrapView();
            List<EmojIcon> emotions = data.get(position);
            EmotionAdapter mAdapter = new EmotionAdapter(mContext);
            mAdapter.addAll(emotions);
            gridView.setAdapter(mAdapter);
            gridView.setVerticalSpacing(gridRowSpace);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed grid goes back into the pool so the next instantiateItem reuses it
            // instead of inflating.
            View recycle = (View) object;
            if(recycle != null){
                container.removeView(recycle);
                mRecycleBin.addScrapView(recycle);
            }
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mIndicateView.setCurrentIndicate(position);
    }
    
    /**
     * 实现ViewPager的View回收利用，只有在界面可见时才显示具体数据，等待回收利用
     */
    class RecycleBin {
        /**
         * FIFO of detached grids. getScrapView polls the oldest one and inflates a new one only
         * when the queue is empty.
         */
        private Queue<View> queue;
        private LayoutInflater mInflater;
        private ViewGroup mContainer;

        public RecycleBin(Context context, ViewGroup container) {
            queue = new LinkedList<View>();
            mInflater = LayoutInflater.from(context);
            mContainer = container;
        }

        public int getVolume() {
            return queue.size();
        }

        public void addScrapView(View view) {
            queue.add(view);
        }

        public View getScrapView() {
            return queue.size() > 0 ? queue.poll() : getItemView();
        }

        private View getItemView() {
            View item = mInflater.inflate(R.layout.view_emotion_onpage, mContainer, false);
            // Top padding is three quarters of the row gap; with a gap of 40 that is 30 px.
            item.setPadding(item.getPaddingLeft(), (int) (gridRowSpace * 3/4.0f), item.getPaddingRight(), 0);
            return item;
        }

        public void clear() {
            queue.clear();
        }
    }

    public OnEmotionClickListener getOnEmotionClickListener() {
        return onEmotionClickListener;
    }

    public void setOnEmotionClickListener(
            OnEmotionClickListener onEmotionClickListener) {
        this.onEmotionClickListener = onEmotionClickListener;
    }

    public OnDeleteEmotionListener getOnDeleteEmotionListener() {
        return onDeleteEmotionListener;
    }

    public void setOnDeleteEmotionListener(
            OnDeleteEmotionListener onDeleteEmotionListener) {
        this.onDeleteEmotionListener = onDeleteEmotionListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility==View.VISIBLE){
            int height = KeyboardHeightSharedPreferences.getKeyboardHeight();
            // Rework is only done once initViews has run, a height has been saved, and it differs
            // from the one last laid out.
            if(lastHeight!=0 && height >0 && lastHeight!=height){    
                int width = getResources().getDimensionPixelSize(R.dimen.default_emotion_pressed_width);
                int tabHeight = getResources().getDimensionPixelSize(R.dimen.default_emotion_tab_height);
                int newGridRowSpace = (height - tabHeight - width * 3) / 4;
                if(newGridRowSpace!=gridRowSpace){
                    gridRowSpace = newGridRowSpace;
                    // Only the grids currently attached to the pager are updated; pooled grids
                    // pick up the new spacing in instantiateItem.
                    for(int i=0;i<mViewPager.getChildCount();i++){
                        View v = mViewPager.getChildAt(i);
                        if(v instanceof GridView){
                            ((GridView) v).setVerticalSpacing(gridRowSpace);
                        }
                    }
                }
                
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
                ViewUtils.measureView(mIndicateView);
                int indicateHeight = mIndicateView.getMeasuredHeight();
                params.height =  height - tabHeight - indicateHeight;
                
                mViewPager.setLayoutParams(params);
                
                lastHeight=height;
                requestLayout();
            }
        }
    }
    
}
