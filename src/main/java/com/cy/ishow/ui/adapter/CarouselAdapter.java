/*
 * Feeds a ViewPager an endless carousel that repeats three fixed pages, each with an image, a
 * title and an HTML body text. The pager sees Integer.MAX_VALUE pages, and each position maps onto
 * one of the three pages by taking it modulo three. Pages scrolled out are detached and kept in a
 * queue, and new pages reuse them before inflating a new layout. Each page carries a holder in its
 * tag, whose fields are bound by annotation injection when the page is inflated.
 */
package com.cy.ishow.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.ishow.R;
import com.cy.ishow.inject.Inject;
import com.cy.ishow.inject.ViewInject;
import com.cy.ishow.ui.view.BottomCropImage;

import java.util.LinkedList;
import java.util.Queue;

public class CarouselAdapter extends PagerAdapter{

	public static final int CYCLE_COUNT =3;

	/**
	 * A middle position that is a multiple of three, so the pager can scroll far both ways and
	 * still start on the first page: MAX_VALUE/2 is 1073741823, which leaves 0 modulo 3.
	 */
	public static final int INIT_POSITION = (Integer.MAX_VALUE /2 ) - (Integer.MAX_VALUE /2)% CYCLE_COUNT;

	/**
	 * A very large count lets the user keep swiping as if the pages never ended.
	 */
	private static final int COUNT = Integer.MAX_VALUE;

    private int[] imageResIds = new int[CYCLE_COUNT];

    private int[] titleResIds = new int[CYCLE_COUNT];

    private int[] contentResIds = new int[CYCLE_COUNT];

    /**
     * Holds detached pages so that instantiateItem can reuse them.
     */
    private RecycleBin mRecycleBin;

    public CarouselAdapter(Context context,ViewGroup container) {
        imageResIds[0] = R.drawable.carousel_1;
        imageResIds[1] = R.drawable.carousel_2;
        imageResIds[2] = R.drawable.carousel_3;

        titleResIds[0] = R.string.show_you;
        titleResIds[1] = R.string.meet_you;
        titleResIds[2] = R.string.connect_you;

        contentResIds[0] = R.string.show_you_content;
        contentResIds[1] = R.string.meet_you_content;
        contentResIds[2] = R.string.connect_you_content;

        mRecycleBin = new RecycleBin(context,container);
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page here, whether reused or new, has a ViewHolder in its tag, so the cast holds.
        View view = mRecycleBin.getScrapView();
        final ViewHolder holder  = (ViewHolder) view.getTag();

        // For example, INIT_POSITION + 4 maps to index 1, the second page.
        int realPosition = position % CYCLE_COUNT;

        holder.setResource(imageResIds[realPosition],titleResIds[realPosition],contentResIds[realPosition]);

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View recycle = (View) object;
        if(recycle != null){
            container.removeView(recycle);
            // The detached page is queued for the next instantiateItem.
            mRecycleBin.addScrapView(recycle);
        }
    }

    /**
     * A FIFO queue of detached pages, plus the inflater and parent needed to create new ones when
     * the queue is empty.
     */
    class RecycleBin{

        private Queue<View> queue = new LinkedList<View>();

        private LayoutInflater mInflater;

        private ViewGroup mContainer;

        public RecycleBin(Context context, ViewGroup container){
            mInflater = LayoutInflater.from(context);
            mContainer = container;
        }

        public int getVolume(){
            return queue.size();
        }

        public void addScrapView(View view){
            queue.add(view);
        }

        public View getScrapView(){

            return (queue.size() > 0) ? queue.poll() : getItemView();

        }

        private View getItemView(){
            // Inflates against the container for layout params without attaching, because
            // instantiateItem adds the page itself.
            RelativeLayout item = (RelativeLayout) mInflater.inflate(R.layout.view_carousel_item, mContainer, false);

            ViewHolder holder = new ViewHolder();

            // Fills the holder's @ViewInject fields from the inflated layout, so setResource can
            // use them.
            Inject.initInjectedView(holder, item);

            item.setTag(holder);

            return item;
        }

        public void clear(){
            queue.clear();
        }
    }

    class ViewHolder{

        @ViewInject(id = R.id.iv_carousel_image)
        private BottomCropImage image;

        @ViewInject(id = R.id.tv_carousel_content)
        private TextView content;

        @ViewInject(id = R.id.tv_carousel_title)
        private TextView title;

        private void setResource(int imageResId,int titleResId,int contentResId){
            image.setImageResource(imageResId);
            content.setText(Html.fromHtml(content.getResources().getString(contentResId)));
            setTitleText(title,titleResId);
        }

        /**
         * Enlarges the first character, and the character after the first space, to 1.39 times the
         * size, so a two-word title shows both initials bigger.
         */
        private void setTitleText(TextView tv,int titleResId){
            String s = title.getResources().getString(titleResId);
            Spannable span = new SpannableString(s);
            span.setSpan(new RelativeSizeSpan(1.39f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int space = s.indexOf(" ");
            if(space != -1){
                span.setSpan(new RelativeSizeSpan(1.39f), space+1, space+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv.setText(span);

        }
    }

}
