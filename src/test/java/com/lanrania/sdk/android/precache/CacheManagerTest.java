/*
 * Drives CacheManager on Robolectric's application context: where its cache root lives, campaign
 * folders and global asset files on disk, the maps it keeps in preferences, and the status list
 * that picks the next campaign to play. Each test builds a new manager in setUp and expects to
 * start from an empty cache. Status lists come from the statuses helper, with ids c0, c1, ... in
 * argument order.
 */
package com.lanrania.sdk.android.precache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	private Context context;
	private CacheManager cache;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		cache = new CacheManager(context);
	}

	@Test
	public void rootIsUnderExternalCacheWhenMountedElseInternal() {
		// Before any storage state is set, the root is BC under the internal cache directory; once
		// external storage reads as mounted, a new manager uses the external cache directory and
		// creates the folder.
		assertEquals(new File(context.getCacheDir(), "BC").getPath(), cache.getRootDirectoryPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String root = new CacheManager(context).getRootDirectoryPath();
		assertEquals(new File(context.getExternalCacheDir(), "BC").getPath(), root);
		assertTrue(new File(root).isDirectory());
	}

	@Test
	public void campaignFilesAreWrittenListedAndDeleted() {
		String dir = cache.createCampaignDirectory("c1");
		assertTrue(cache.writeFileToSDCard("<html/>", dir + "/INDEX.HTML"));
		assertTrue(cache.writeFileToSDCard("x", dir + "/a.png"));
		// No parent folder is made for a write, so a path through an absent one returns false.
		assertFalse(cache.writeFileToSDCard("x", dir + "/missing/b.png"));
		assertTrue(cache.writeFileToSDCard("asset", cache.getRootDirectoryPath() + "/logo.png"));
		cache.createCampaignDirectory("c2");

		// Only a directory under the root counts as a cached campaign (1); a root file like
		// logo.png or an absent name gives 0.
		assertEquals(1, cache.isCampaignCached("c1"));
		assertEquals(0, cache.isCampaignCached("logo.png"));
		assertEquals(0, cache.isCampaignCached("none"));
		assertEquals("INDEX.HTML", cache.getCampaignIndexHtmlFileFromCache("c1").getName());
		assertNull(cache.getCampaignIndexHtmlFileFromCache("c2"));
		// Each campaign folder maps to its file count: c1 holds INDEX.HTML and a.png, so 2,
		// because the write into missing/ failed; c2 is empty, so 0. Root files are global assets,
		// not campaigns.
		Map<String, Integer> campaigns = new HashMap<String, Integer>();
		campaigns.put("c1", 2);
		campaigns.put("c2", 0);
		assertEquals(campaigns, cache.getCampaignsMapFromCache());
		assertEquals(Arrays.asList("logo.png"), cache.getGlobalAssetsListFromCache());

		cache.deleteGlobalAsset("logo.png");
		assertTrue(cache.getGlobalAssetsListFromCache().isEmpty());
		assertTrue(cache.deleteCampaign("c1"));
		assertFalse(cache.deleteCampaign("c1"));
		assertEquals(0, cache.isCampaignCached("c1"));
	}

	@Test
	public void deleteAllCachedDataRemovesTreeAndPreferences() {
		cache.createCampaignDirectory("c1");
		cache.setCampaignsTimeStampMap("c1", "100");
		cache.setCachedGlobalAsset("http://host/logo.png", "logo.png");

		// Clearing removes the root folder itself, not just its contents, and also empties the
		// timestamp and global asset maps in preferences.
		cache.deleteAllCachedData();

		assertFalse(new File(cache.getRootDirectoryPath()).exists());
		assertTrue(cache.getCampaignsTimeStampMap().isEmpty());
		assertTrue(cache.getCachedGlobalAssets().isEmpty());
	}

	@Test
	public void preferencesMapsRoundTrip() {
		cache.setCachedGlobalAsset("http://host/a.png", "a.png");
		cache.setCachedGlobalAsset("http://host/b.png", "b.png");
		// Global assets are removed by the URL they were stored under.
		cache.removeCachedGlobalAsset("http://host/a.png");
		assertEquals(map("http://host/b.png", "b.png"), cache.getCachedGlobalAssets());

		cache.setCampaignsTimeStampMap("c1", "100");
		cache.setCampaignsTimeStampMap("c2", "200");
		cache.removeCachedCampaign("c1");
		assertEquals(map("c2", "200"), cache.getCampaignsTimeStampMap());

		Map<String, List<String>> assets = new HashMap<String, List<String>>();
		assets.put("c1", Arrays.asList("a.png", "b.png"));
		cache.setCampaignsAssetsMap(assets);
		assertEquals(assets, cache.getCampaignsAssetsMap());

		cache.setUserID("user");
		cache.setApplicationKey("key");
		assertEquals("user", cache.getUserID());
		assertEquals("key", cache.getApplicationKey());
	}

	@Test
	public void statusListUpdatesOnlyKnownCampaigns() {
		cache.setCampaignsStatusList(statuses(CacheManager.CAMPAING_STATUS_INIT));
		// Only an id already in the list is updated; the unknown id adds no entry, so the list
		// stays a single c0 entry, and its status reads null.
		cache.updateCampaignStatus("c0", CacheManager.CAMPAING_STATUS_CACHED);
		cache.updateCampaignStatus("unknown", CacheManager.CAMPAING_STATUS_CACHED);
		assertEquals(statuses(CacheManager.CAMPAING_STATUS_CACHED), cache.getCampaignsStatusList());
		assertEquals(CacheManager.CAMPAING_STATUS_CACHED, cache.getCampaignStatus("c0"));
		assertNull(cache.getCampaignStatus("unknown"));
	}

	@Test
	public void nextCampaignToPlaySkipsWhatIsNotCached() {
		// No status list means nothing to play; INIT and BROKEN entries are skipped too, so a list
		// with no CACHED entry also gives null.
		assertNull(cache.getNextCampaignToPlay());
		cache.setCampaignsStatusList(statuses(CacheManager.CAMPAING_STATUS_INIT,
				CacheManager.CAMPAING_STATUS_BROKEN));
		assertNull(cache.getNextCampaignToPlay());

		cache.setCampaignsStatusList(statuses(CacheManager.CAMPAING_STATUS_INIT,
				CacheManager.CAMPAING_STATUS_BROKEN, CacheManager.CAMPAING_STATUS_CACHED,
				CacheManager.CAMPAING_STATUS_CACHED));
		// The first CACHED entry in list order wins: c0 is INIT and c1 BROKEN, so c2 at index 2 is
		// picked before c3, and picking it also records it as the current campaign.
		assertEquals("c2", cache.getNextCampaignToPlay());
		assertEquals(2, cache.getCurrentPlayedCampaignPosition());
		assertEquals("c2", cache.getCurrentPlayedCampaignID());
	}

	@Test
	public void deleteCampaignSyncKeepsItsPlaceAsDeleted() {
		cache.createCampaignDirectory("c0");
		cache.setCampaignsTimeStampMap("c0", "100");
		cache.setCampaignsStatusList(statuses(CacheManager.CAMPAING_STATUS_CACHED,
				CacheManager.CAMPAING_STATUS_CACHED));

		// The synchronous delete clears the folder and timestamp but keeps c0's slot, marked
		// DELETED, so later positions do not shift and c1 is next to play.
		cache.deleteCampaignSync("c0");

		assertEquals(0, cache.isCampaignCached("c0"));
		assertTrue(cache.getCampaignsTimeStampMap().isEmpty());
		assertEquals(statuses(CacheManager.CAMPAING_STATUS_DELETED, CacheManager.CAMPAING_STATUS_CACHED),
				cache.getCampaignsStatusList());
		assertEquals("c1", cache.getNextCampaignToPlay());
	}

	@Test
	public void blockingCampaignsReadBackInQueueOrder() throws Exception {
		LinkedBlockingQueue<Campaign> queue = new LinkedBlockingQueue<Campaign>();
		queue.put(new Campaign("c1", 3));
		queue.put(new Campaign("c2", 7));
		cache.setBlockingCampaignsArray(queue);

		// Campaign defines no equals, so entries are compared by their JSON text; the list returns
		// in queue order.
		List<Campaign> list = cache.getBlockingCampaignsArray();
		assertEquals(2, list.size());
		assertEquals(new Campaign("c1", 3).toJSONString(), list.get(0).toJSONString());
		assertEquals(new Campaign("c2", 7).toJSONString(), list.get(1).toJSONString());
	}

	@Test
	public void externalStorageAvailabilityFollowsItsState() {
		String[] states = { Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY,
				Environment.MEDIA_REMOVED };
		boolean[] available = { true, true, false };
		for (int i = 0; i < states.length; i++) {
			ShadowEnvironment.setExternalStorageState(states[i]);
			// Mounted and read-only count as available and removed does not; the static and
			// instance checks must agree for each state.
			assertEquals(states[i], available[i], CacheManager.isExternalStorageAvailable(context));
			assertEquals(states[i], available[i], new CacheManager(context).isExternalStorageAvailable());
		}
	}

	@Test
	public void availableSpaceComesFromTheVolume() {
		ShadowStatFs.registerStats(context.getCacheDir(), 2000000, 1000000, 1000000);
		// At Robolectric's 4096-byte blocks, 1000000 available blocks is 4096000000 bytes; divided
		// by 1048576 that is 3906.25, cut to 3906 MB.
		assertEquals(3906, CacheManager.getAvailableSpaceInMB(context));
	}

	private static Map<String, String> map(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		return map;
	}

	/** A status list with one entry per status, ids c0, c1, ... in order. */
	private static List<Map<String, String>> statuses(String... status) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < status.length; i++) {
			list.add(map("c" + i, status[i]));
		}
		return list;
	}
}
