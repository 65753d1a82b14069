/*
 * Exercises the app's HTTP client factories against the site server that SiteRule runs, under
 * Robolectric. Each test hands an Answer to a client method and asserts on success() or on the
 * code and message of failure(), so the tests check how the factories map empty results and errors
 * to the failure path as well as how they parse. Several tests chain calls and rely on state the
 * server keeps between them: an uploaded picture is served back and recorded in a post, and a sent
 * message counts as unread until its history is read.
 */
package cn.calsaza.nativeui.server;

import cn.calsaza.HNInitial;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.request.AppConfigRequest;
import cn.calsaza.business.request.base.RequestCallBack;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.post.category.PostCategory;
import cn.calsaza.nativeui.post.location.Location;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HNDownloadClientFactory;
import cn.calsaza.nativeui.server.client.HNHomeAClientFactory;
import cn.calsaza.nativeui.server.client.HNHomeBClientFactory;
import cn.calsaza.nativeui.server.resp.AdvResp;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.CellAdsImgResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.update.AppVersion;

import com.dornetro.portal.SiteRule;
import com.dornetro.portal.SiteRule.Answer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerLayerTest {
    @Rule
    public final SiteRule site = new SiteRule();

    @Test
    public void appConfigIsReadAndKeptBothWays() {
        Answer<AppConfigModel> config = new Answer<>();
        new HNClientFactory().getAppConfigInfo(config);
        AppConfigModel model = config.success();
        // The config the server returns points the Android index at the running server, so the
        // expected value depends on the port in use.
        assertEquals(site.server.getBaseUrl(), model.getAndroidIndex());
        assertEquals(3, model.getStarted().getTime());
        // Storing the model and reading it back through getAppConfigs checks that the start-up
        // advert survives persistence, not only parsing.
        AccountUtils.updateAppConfigs(RuntimeEnvironment.getApplication(), model);
        assertEquals("A", model.getHomeSkin());
        assertEquals(site.server.getBaseUrl() + "files/ad.png",
                AccountUtils.getAppConfigs(RuntimeEnvironment.getApplication()).getStarted().getSrc());

        // The older request API reports through callbacks that may run on another thread, so the
        // result goes through an AtomicReference and the test polls with SiteRule.await until it
        // is set.
        AtomicReference<String> text = new AtomicReference<>();
        new AppConfigRequest().request(null, new RequestCallBack() {
            @Override
            public void onSuccess(String jsonString) {
                text.set(jsonString);
            }

            @Override
            public void onFail(String code, String errorInfo) {
                // A failure also sets the text, so the wait ends and the assertion message shows
                // the code.
                text.set("fail " + code);
            }
        });
        SiteRule.await(() -> text.get() != null);
        // Passing the raw text as the assertion message shows the whole body when the template
        // field is absent.
        assertTrue(text.get(), text.get().contains("\"template\":\"A\""));
    }

    @Test
    public void citiesTabsAndTheAdvertsOfACity() {
        Answer<List<SiteCityResp>> cities = new Answer<>();
        new HNClientFactory().getAllSiteCity(cities);
        assertEquals(4, cities.success().size());
        assertEquals("hz", cities.success().get(0).getDomain());

        Answer<List<BottomNavigationResp>> tabs = new Answer<>();
        new HNClientFactory().getAllBottomNavigationInfoList(tabs);
        assertEquals(site.server.getBaseUrl() + "tieba/", tabs.success().get(1).getPageUrl());

        Answer<List<AdvResp>> hangzhou = new Answer<>();
        // Adverts are looked up per city id: 1 yields two, and 2 yields a list headed by the
        // job-week advert.
        new HNClientFactory().getAllAdvInfoList(1, hangzhou);
        assertEquals(2, hangzhou.success().size());
        Answer<List<AdvResp>> ningbo = new Answer<>();
        new HNClientFactory().getAllAdvInfoList(2, ningbo);
        assertEquals("Job week", ningbo.success().get(0).getTitle());
        Answer<List<AdvResp>> none = new Answer<>();
        // An id with no adverts does not succeed with an empty list; the factory reports a failure
        // whose message names the empty list.
        new HNClientFactory().getAllAdvInfoList(9, none);
        assertEquals("advList is empty", none.failure().msg());
    }

    @Test
    public void homeListsOfBothSkins() {
        Answer<List<ShortJobInfoResp>> student = new Answer<>();
        new HNHomeAClientFactory().getShortJobApplyList(1, true, student);
        assertEquals(1, student.success().size());
        assertEquals("Library helper", student.success().get(0).getTitle());

        Answer<List<ShortJobInfoResp>> otherCity = new Answer<>();
        new HNHomeAClientFactory().getShortJobApplyList(2, false, otherCity);
        // The non-student list for city 2 ends in failure with code 101 rather than an empty
        // success.
        assertEquals(101, otherCity.failure().code());

        Answer<List<CellAdsImgResp>> cells = new Answer<>();
        new HNHomeBClientFactory().getTopFourImgCellAds(1, cells);
        assertEquals(4, cells.success().size());
        Answer<FlashSaleTimeResp> time = new Answer<>();
        new HNHomeBClientFactory().getFlashSaleTime(time);
        // Only the order of the two times is checked, not their values.
        assertTrue(time.success().getNextFlashTime() > time.success().getCurrentTime());
    }

    @Test
    public void postCategoriesOfBothLevels() {
        Answer<List<CategoryResp>> first = new Answer<>();
        new HNClientFactory().getPostFirstCategoryList(first);
        assertEquals(2, first.success().size());
        Answer<List<CategoryResp>> second = new Answer<>();
        // The second-level lookup takes the id of the first first-level category, so this call
        // depends on the first one's result.
        new HNClientFactory().getPostSecondCategoryList(first.success().get(0).getCategoryId(), second);
        assertEquals("美食", second.success().get(0).getTypeName());
        Answer<List<CategoryResp>> leaf = new Answer<>();
        // Category 11 has no children, which the factory reports as a failure; the post test below
        // files under this same leaf category.
        new HNClientFactory().getPostSecondCategoryList(11, leaf);
        assertEquals("secondCategoryList is empty", leaf.failure().msg());
    }

    @Test
    public void uploadedPictureIsServedAndThePostCarriesIt() throws IOException {
        // These bytes are compared byte for byte after the round trip, so any re-encoding on the
        // upload path would show.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        Answer<String> upload = new Answer<>();
        new HNClientFactory().postPictures(picture, upload);
        String url = upload.success();
        assertTrue(url, url.startsWith(site.server.getBaseUrl() + "uploads/"));
        // The returned URL is fetched directly, without the client, to prove the server stores and
        // serves the upload.
        assertArrayEquals(picture, readAll(new URL(url)));

        JsonArray body = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("image", url);
        body.add(image);
        Location location = new Location();
        location.setAddress("西湖区");
        PostCategory category = new PostCategory();
        category.setCategoryId(11);
        Answer<PostResultResp> post = new Answer<>();
        new HNClientFactory().post(5, "Lunch spots", location, category, "1", body, post);
        assertEquals("ok", post.success().getPostInfo().getStatus());
        assertTrue(post.success().getPostInfo().getUrl().endsWith("tieba/detail-1.html"));
        // The server records each post's JSON, so the picture URL can be checked in what was
        // actually sent.
        assertEquals(url, site.server.getPosts().get(0).getAsJsonArray("body").get(0)
                .getAsJsonObject().get("image").getAsString());
    }

    @Test
    public void chatMessageSentIsReadBackInHistoryAndCountsAsUnreadUntilThen() {
        Answer<Void> sent = new Answer<>();
        new HNClientFactory().uploadSinglePrivateTextMsg(3, 4, "hello", "2026-12-12 10:00", sent);
        // success() is called only to require that the send succeeded; its value is not used.
        sent.success();
        Answer<Integer> unread = new Answer<>();
        new HNClientFactory().getUnreadMessageNum(unread);
        assertEquals(1, (int) unread.success());

        Answer<HistoryMsgInfoResp> history = new Answer<>();
        // Reading the history with the two user ids swapped, page 1 of 20, returns the message
        // from sender 3 and clears the unread count checked below.
        new HNClientFactory().requestHistoryPrivateMsgList(4, 3, 1, 20, history);
        HistoryMsgInfoResp.Msg message = history.success().getList().get(0);
        assertEquals("hello", message.getMsg());
        assertEquals(3, message.getFrom());
        Answer<Integer> afterRead = new Answer<>();
        new HNClientFactory().getUnreadMessageNum(afterRead);
        assertEquals(0, (int) afterRead.success());
    }

    @Test
    public void updateInfoAndTheDownloadWithItsProgress() throws IOException {
        Answer<AppVersion> update = new Answer<>();
        new HNClientFactory().getUpdateInfo(update);
        assertEquals(2, update.success().getVersionCode());

        AtomicBoolean done = new AtomicBoolean();
        Answer<ResponseBody> download = new Answer<>();
        // The listener sets done only on a report that is finished with read equal to length;
        // compareAndSet from false means later reports cannot clear it once set.
        new HNDownloadClientFactory((read, length, finished) -> done.compareAndSet(false, finished && read == length))
                .downloadNewerApk(update.success().getUpdateUrl(), download);
        // The download body is read as text; the server's placeholder package starts with a known
        // phrase.
        assertTrue(download.success().string().startsWith("Placeholder package"));
        assertTrue(done.get());
    }

    @Test
    public void serverErrorsAndUnreadableBodiesReachOnFail() throws IOException {
        // Appending a path the server does not serve makes the request return 404, which reaches
        // failure() with that HTTP status.
        HNInitial.getSingleton().setBaseIP(site.server.getHost() + "nowhere/");
        Answer<List<SiteCityResp>> missing = new Answer<>();
        new HNClientFactory().getAllSiteCity(missing);
        assertEquals(404, missing.failure().code());

        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] page = "<html>maintenance</html>".getBytes("UTF-8");
            // Status 200 with a fixed length, so only the body, an HTML page instead of JSON, can
            // fail.
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        html.start();
        try {
            HNInitial.getSingleton().setBaseIP("127.0.0.1:" + html.getAddress().getPort() + "/");
            Answer<List<SiteCityResp>> unreadable = new Answer<>();
            new HNClientFactory().getAllSiteCity(unreadable);
            HNError error = unreadable.failure();
            // A parse failure carries code -1 and a message that mentions Json, not an HTTP
            // status.
            assertEquals(-1, error.code());
            assertTrue(error.msg(), error.msg().contains("Json"));
        } finally {
            html.stop(0);
        }
    }

    /**
     * Reads the whole stream in 1 KB chunks until read returns -1; try-with-resources closes the
     * stream on every path.
     */
    private static byte[] readAll(URL url) throws IOException {
        try (java.io.InputStream in = url.openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
