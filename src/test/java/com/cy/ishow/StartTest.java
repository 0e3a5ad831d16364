package com.cy.ishow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cy.ishow.ui.CarouselActivity;
import com.cy.ishow.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void visitorReachesTheShowFeed() throws Exception {
		AppHost host = AppHost.start();
		try {
			AppStart.seed();
			host.launch();
			host.pass(2000);
			assertTrue(host.top() instanceof CarouselActivity);
			host.tap(R.id.btn_carousel_visitor);
			host.pass(1500);
			assertTrue(host.top() instanceof MainActivity);
			ListView feed = (ListView) host.top().findViewById(R.id.lv_lisview);
			TextView first = (TextView) feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.tv_topic_content);
			assertEquals("Demo topic 3", first.getText().toString());
		} finally {
			host.stop();
		}
	}
}
