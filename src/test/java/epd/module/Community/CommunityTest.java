/*
 * Opens the community screen from the float button and drives its banners, tabs, lists and video
 * player. openCommunity returns the FragmentContainerActivity in front. shown reads the fragment
 * in its contain_commu container, and list finds the RecyclerView of the tab page now visible.
 * Tests edit the community object's banner and news lists before or between loads, then check item
 * counts, paging, pull-to-refresh, the empty-list image and the player window left over the game.
 */
package epd.module.Community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;


import com.unity3d.player.UnityScript;

import epd.PlatformGame;
import epd.android.support.v7.widget.RecyclerView;
import epd.module.Common.view.CommonWebFr;
import epd.module.FragmentContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubs.platform.PlatformCommunity;

/**
 * The community as the player reaches it: the game's role logs in, the float button's
 * "Community" item opens the platform screen, with the platform server stand-in answering
 * banners, news pages and video pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends PlatformGame {
    private PlatformCommunity community;

    @Before
    public void start() throws Exception {
        // community is read before the login, so a test can change its lists before the screen
        // first loads them.
        community = UnityScript.platform.community;
        login();
        role();
    }

    /**
     * The cast fails if any other activity is in front after the clicks.
     */
    private static FragmentContainerActivity openCommunity() throws Exception {
        UnityScript.click("Platform");
        UnityScript.click("Community");
        settle();
        return (FragmentContainerActivity) UnityScript.foreground();
    }

    /**
     * Whatever fragment now fills contain_commu. Opening a banner or a row replaces it, which is
     * how the tests detect a CommonWebFr.
     */
    private static Fragment shown(FragmentContainerActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(screen.getResources().getIdentifier("contain_commu", "id", screen.getPackageName()));
    }

    /** The list of the tab shown. */
    private static RecyclerView list(FragmentContainerActivity screen) {
        // Of the shown fragment's child pages, takes the one whose user-visible hint is set, which
        // marks the current pager page. It returns null if no page has it set.
        for (Fragment page : shown(screen).getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return (RecyclerView) page.getView().findViewById(screen.getResources().getIdentifier("recyclerView", "id", screen.getPackageName()));
            }
        }
        return null;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullToRefresh(RecyclerView list) {
        // The touches go to the list's parent, the view that handles the pull. The finger goes
        // down at y = 0, moves to 200 and then 400, and lifts at 400.
        View pull = (View) list.getParent();
        touch(pull, MotionEvent.ACTION_DOWN, 10, 0);
        touch(pull, MotionEvent.ACTION_MOVE, 10, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 10, 400);
        touch(pull, MotionEvent.ACTION_UP, 10, 400);
        settle();
    }

    /**
     * The tabs view's first child holds one child per tab, so index 3 clicks the fourth tab.
     */
    private static void tab(String tabs, int index) throws Exception {
        ((ViewGroup) ((ViewGroup) UnityScript.find(tabs)).getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    @Test
    public void communityShowsTheServersBannersOrThreeDefaultOnesAndTheGridAndABannerOpensItsPage() throws Exception {
        FragmentContainerActivity screen = openCommunity();
        assertTrue(shown(screen) instanceof CommunityContainFr);
        // The two banners held for the game give two pages and two indicator dots.
        assertEquals(2, ((ViewPager) UnityScript.find("mViewPager")).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) UnityScript.find("ll_view_pager_point")).getChildCount());
        UnityScript.find("Videos");
        UnityScript.find("Forum");
        ((ViewPager) UnityScript.find("mViewPager")).getChildAt(0).performClick();
        settle();
        assertTrue(shown(screen) instanceof CommonWebFr);
        assertTrue(shown(screen).getArguments().getString("Url").endsWith("page_banner1.shtml"));
        UnityScript.GAME.pause();
        UnityScript.click("Close");
        UnityScript.GAME.resume();
        settle();

        // Index 1 is removed before index 0 so that both removals hit a valid index. With no
        // banners left, the screen shows three default ones.
        community.banners(gameCode).remove(1);
        community.banners(gameCode).remove(0);
        openCommunity();
        assertEquals(3, ((ViewPager) UnityScript.find("mViewPager")).getAdapter().getCount());
    }

    @Test
    public void newsHasFourTabsThatPageToTheEndRefreshAndOpenARowsPage() throws Exception {
        FragmentContainerActivity screen = openCommunity();
        UnityScript.click("News");
        settle();
        UnityScript.find("Events");
        UnityScript.find("Guides");
        UnityScript.find("Notices");
        // Each count is one more than the rows: three rows on the first News tab.
        assertEquals(3 + 1, list(screen).getAdapter().getItemCount());
        tab("tab_commu_summary", 3);
        RecyclerView list = list(screen);
        // The fourth tab starts with 10 rows. Scrolling to the bottom loads the next page, giving
        // 20 and then 23. The third scroll leaves 23, so the last page held only 3 rows.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        UnityScript.find("News 1-1");
        for (int loaded : new int[]{20, 23, 23}) {
            list.scrollBy(0, 100000);
            settle();
            assertEquals(loaded + 1, list.getAdapter().getItemCount());
        }
        assertEquals(3, UnityScript.platform.hits("/gameinfo_getNewsPage.shtml") - 1);
        list.scrollBy(0, 100000);
        settle();
        UnityScript.find("That is all");

        // Pulled down from the top, the list starts again from the first page.
        list.scrollBy(0, -100000);
        settle();
        // The list must be back at its top before the pull, or the drag would only scroll the
        // list.
        assertFalse(list.canScrollVertically(-1));
        pullToRefresh(list);
        // After the refresh only the first page of 10 rows is left.
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        UnityScript.click("News 1-2");
        settle();
        assertTrue(shown(screen) instanceof CommonWebFr);
        assertTrue(shown(screen).getArguments().getString("Url").endsWith("page_news1-2.shtml"));
    }

    @Test
    public void aVideoPlaysInTheFloatingPlayerOverTheGameAndTheScreenCloses() throws Exception {
        FragmentContainerActivity screen = openCommunity();
        UnityScript.click("Videos");
        settle();
        UnityScript.find("Trailers");
        // Clicking a video finishes the community screen, and after settling it is destroyed. The
        // player is then looked for among the windows: one whose first child is a VideoView.
        UnityScript.click("Video 1-2");
        assertTrue(screen.isFinishing());
        settle();
        assertTrue(screen.isDestroyed());
        VideoView video = null;
        for (View window : UnityScript.windows()) {
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof VideoView) {
                video = (VideoView) ((ViewGroup) window).getChildAt(0);
            }
        }
        assertTrue(video != null && video.isShown());
        // Exactly one request for the video list was made.
        assertEquals(1, UnityScript.platform.hits("/media_listMedia.shtml"));
    }

    @Test
    public void anEmptyListShowsTheNoDataImage() throws Exception {
        // Removes indexes 2, 1 and 0 in that order, which empties category 4, the list the News
        // tab shows first.
        community.news(gameCode, "4").remove(2);
        community.news(gameCode, "4").remove(1);
        community.news(gameCode, "4").remove(0);
        openCommunity();
        UnityScript.click("News");
        settle();
        assertTrue(UnityScript.find("Nothing here yet").isShown());
    }

    @Test
    public void aRefreshThatFindsTheListEmptiedClearsTheRowsShown() throws Exception {
        FragmentContainerActivity screen = openCommunity();
        UnityScript.click("News");
        settle();
        RecyclerView list = list(screen);
        assertTrue(shows("News 4-1"));
        // The rows were loaded first. Emptying the list and pulling must show the no-data image
        // and drop the old rows.
        community.news(gameCode, "4").asList().clear();
        pullToRefresh(list);
        assertTrue(UnityScript.find("Nothing here yet").isShown());
        assertFalse(shows("News 4-1"));
    }
}
