/*
 * Walks the lawyer's own-account screens against the test backend and checks both what the screens
 * show and what the backend stored, read through lawyer(). Tests reach screens by following the
 * intent the app started, via opened, or by building them directly. They tap by view id or by
 * shown text, and they poll with until or untilShown because results arrive asynchronously. Some
 * tests seed honour entries straight into lawyer()'s JSON, and this must happen before the screen
 * that loads them is built.
 */
package com.ls365.lvtu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.eeui.framework.activity.ScanActivity;
import app.eeui.framework.extend.module.eeuiVersionUpdate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ls365.lvtu.BackendTest;
import com.ls365.lvtu.R;
import com.ls365.lvtu.bean.UploadFileBean;
import com.ls365.lvtu.router.ShowWebInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, honours, coupons, evaluations, feedback, settings, help, about and notices (J23–J28). */
public class MineJobsTest extends BackendTest {

    /** Waits until the app starts that screen, then lets it come up as Android would. */
    private <T extends Activity> T opened(Class<T> screen) {
        // nextStarted gives the intent the app fired. Building the activity from that same intent
        // keeps every extra the app put on it.
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    private static String text(Activity screen, int id) {
        // Works for any TextView subclass, EditText included. The id must name a TextView or the
        // cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the shown text in the top window that has it: the tap goes to the innermost clickable view there. */
    private static void tap(String text) {
        // Root views are searched from the last one, taken as the top window, down to the first.
        // Within a window the match climbs parents until it reaches a clickable view, such as the
        // row around a label. If no window holds the text, nothing is tapped.
        untilShown(text);
        for (int i = rootViews().size() - 1; i >= 0; i--) {
            View found = find(rootViews().get(i), text);
            while (found != null && !found.isClickable()) {
                found = (View) found.getParent();
            }
            if (found != null) {
                found.performClick();
                return;
            }
        }
    }

    private static View find(View view, String text) {
        // A hidden view is skipped along with all its children, so text on a hidden page never
        // matches. The search is depth-first and returns the first exact match in child order.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test sits in the loop condition, so leaf views run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes MyInfo over to its education tab once the profile has come. */
    private static MyInfo educationTab(MyInfo info) {
        ViewPager tabs = info.findViewById(R.id.myInfo_viewpager);
        // setCurrentItem only has pages to switch to once an adapter is set, so the wait covers
        // the asynchronous load. Index 2 is the pager's third page.
        until("the tabs", () -> tabs.getAdapter() != null);
        tabs.setCurrentItem(2);
        // Runs pending main-thread work so the new page is laid out before its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        return info;
    }

    /** Pulls the list up from its end, as a user asks for the next page. */
    private static void pullUp(View layout, RecyclerView rows) {
        // Scrolling to the last row first puts the list at its end, so the drag below reads as a
        // load-more pull rather than a scroll.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // The gesture is a touch down at y 400, a move to y 100 50 ms later and a release at 60
        // ms, all at x 100. That makes a 300-pixel upward drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static JsonObject notice(int id) {
        // Linear search of the stored notices by id. It returns null when no notice matches, so
        // the callers' .get fails on an unknown id.
        for (JsonElement notice : lawyer().getAsJsonArray("notices")) {
            if (notice.getAsJsonObject().get("id").getAsInt() == id) {
                return notice.getAsJsonObject();
            }
        }
        return null;
    }

    private static File photo(File file) throws Exception {
        // Writes a blank 40x40 PNG, and try-with-resources closes the stream, so the screens
        // receive a real decodable image.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private JsonObject stored(String part) {
        // Tests add entries to the returned object before building a screen that reads them back,
        // and they also read saved results from it.
        return lawyer().getAsJsonObject(part);
    }

    @Test
    public void mineTabShowsTheLawyersScoreClientsServedAndYearsOnThePlatform() {
        signIn();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.radio_mine).performClick();
        // The header fills in after a request, so the wait is needed. The 2 years, 4.8 score and 3
        // clients all come from the backend's data.
        until("Mine's header", () -> "2".equals(text(home, R.id.tv_checkin)));
        assertEquals("年", text(home, R.id.tv_unit_checkin));
        assertEquals("4.8", text(home, R.id.tv_score));
        assertEquals("3", text(home, R.id.tv_service));
    }

    @Test
    public void savedSchoolShowsWhenMyInfoIsOpenedAgainAndRaisesTheProfileCompleteness() {
        signIn();
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        untilShown("项资料待完善");
        // The percentage is captured before the edit for the comparison at the end. The card-state
        // wait below makes sure the profile has loaded.
        String before = text(profile, R.id.tv_percent);
        until("the card state", () -> text(profile, R.id.tv_card_state).equals("待完善"));
        profile.findViewById(R.id.ll_myinfo).performClick();
        MyInfo info = educationTab(opened(MyInfo.class));
        ((EditText) info.findViewById(R.id.myInfo_education_school)).setText("中国政法大学");
        info.findViewById(R.id.myInfo_education_submit).performClick();
        untilShown("修改成功");

        // Built directly rather than from an intent, so the school shown can only come from what
        // the backend saved.
        MyInfo again = educationTab(Robolectric.buildActivity(MyInfo.class).setup().get());
        assertEquals("中国政法大学", text(again, R.id.myInfo_education_school));
        assertEquals("本科", text(again, R.id.myInfo_education_highestEducation));
        MyProfile reopened = Robolectric.buildActivity(MyProfile.class).setup().get();
        until("the completeness", () -> !text(reopened, R.id.tv_percent).isEmpty());
        // Strips the percent sign and compares as integers; "60%" would give 60, for example. The
        // new value must be strictly larger.
        assertTrue(Integer.parseInt(text(reopened, R.id.tv_percent).replace("%", "")) > Integer.parseInt(before.replace("%", "")));
    }

    @Test
    public void savedPracticeInformationShowsWhenOpenedAgain() {
        signIn();
        PracticeInformation practice = Robolectric.buildActivity(PracticeInformation.class).setup().get();
        until("the practice", () -> text(practice, R.id.practice_Lawfirm_name).equals("北京明正律师事务所"));
        assertEquals("北京市 北京市", text(practice, R.id.practice_info_area));
        ((EditText) practice.findViewById(R.id.practice_Lawfirm_address)).setText("朝阳区建国路88号");
        practice.findViewById(R.id.practice_info_scale).performClick();
        // OK accepts the wheel's default choice, which the reopened screen later shows as the
        // scale checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.wheel_ok).performClick();
        practice.findViewById(R.id.right_text).performClick();
        untilShown("执业信息已保存");
        // Saving both shows the message and finishes the screen.
        assertTrue(practice.isFinishing());

        PracticeInformation again = Robolectric.buildActivity(PracticeInformation.class).setup().get();
        until("the practice", () -> text(again, R.id.practice_Lawfirm_address).equals("朝阳区建国路88号"));
        assertEquals("全国大所", text(again, R.id.practice_info_scale));
    }

    @Test
    public void headPhotoTakenAgainAfterARefusalGoesForReview() throws Exception {
        signIn();
        // Started with audit 3, the screen shows the refusal message awaited next.
        HeadAuditState state = Robolectric.buildActivity(HeadAuditState.class, new Intent().putExtra("audit", 3)).setup().get();
        untilShown("抱歉，您的头像未通过审核");
        state.findViewById(R.id.upload_btn).performClick();
        HeadUpload upload = opened(HeadUpload.class);
        // Both permissions are granted before the tap so the screen goes straight to its chooser
        // instead of asking.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.crearheadconcensure).performClick();
        tap("拍照");
        // The camera request is only recorded, not run, so the test plays the camera app's part
        // below.
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo into the file the screen gave it
        File[] taken = new File(upload.getExternalFilesDir(android.os.Environment.DIRECTORY_DCIM), "Camera").listFiles();
        photo(taken[0]);
        // Delivering RESULT_OK with no data should make the screen upload the written file and
        // open HeadReview. The backend then holds headAudit 1 and an uploaded URL.
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);
        opened(HeadReview.class);
        assertEquals(1, stored("personalInfo").get("headAudit").getAsInt());
        assertTrue(stored("personalInfo").get("headUrl").getAsString().startsWith("http://img.example/file/4/"));
    }

    @Test
    public void awardAddedChangedAndDeletedShowsInItsListAndInTheHonoursStatus() {
        signIn();
        HonourOfMine honours = Robolectric.buildActivity(HonourOfMine.class).setup().get();
        until("the statuses", () -> text(honours, R.id.honour_info_awards).equals("未完善"));
        honours.findViewById(R.id.honour_layout_awards).performClick();
        opened(HonourAward.class).findViewById(R.id.award_add).performClick();
        HonourAwardDetail add = opened(HonourAwardDetail.class);
        add.findViewById(R.id.award_detail_lay_time).performClick();
        // Accepts the picker's default date, so only the organization and title need typing.
        ShadowDialog.getLatestDialog().findViewById(R.id.time_picker_ok).performClick();
        ((EditText) add.findViewById(R.id.award_detail_organization)).setText("北京市律师协会");
        ((EditText) add.findViewById(R.id.award_detail_job)).setText("优秀青年律师");
        add.findViewById(R.id.right_text).performClick();
        // The save raises a prompt, and the test follows its 完善其他信息 choice before checking that
        // the honours status has turned to 已完善.
        tap("完善其他信息");
        until("the status", () -> text(honours, R.id.honour_info_awards).equals("已完善"));

        honours.findViewById(R.id.honour_layout_awards).performClick();
        RecyclerView rows = opened(HonourAward.class).findViewById(R.id.recyclerView);
        // The same rows view is reused for the change and the delete. It must refresh in place
        // after each save, because the test taps rows.getChildAt(0) again.
        until("the new award in the list", () -> rows.getChildCount() == 1 && shownTexts().contains("优秀青年律师"));
        rows.getChildAt(0).performClick();
        HonourAwardDetail change = opened(HonourAwardDetail.class);
        until("the award", () -> text(change, R.id.award_detail_job).equals("优秀青年律师"));
        ((EditText) change.findViewById(R.id.award_detail_job)).setText("十佳青年律师");
        change.findViewById(R.id.right_text).performClick();
        until("the changed award in the list", () -> shownTexts().contains("十佳青年律师"));

        rows.getChildAt(0).performClick();
        HonourAwardDetail delete = opened(HonourAwardDetail.class);
        until("the award", () -> delete.findViewById(R.id.award_detail_del).isShown());
        delete.findViewById(R.id.award_detail_del).performClick();
        // In this confirmation dialog, custom_negative carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_negative).performClick();
        until("the status", () -> text(honours, R.id.honour_info_awards).equals("未完善"));
        assertEquals(0, stored("honours").getAsJsonArray("honoraryAward").size());
    }

    @Test
    public void socialDutyAddedWithItsStatusIsListedShowsItAgainAndIsDeleted() {
        signIn();
        HonourOfMine honours = Robolectric.buildActivity(HonourOfMine.class).setup().get();
        honours.findViewById(R.id.honour_layout_social).performClick();
        opened(HonourSocialDuties.class).findViewById(R.id.duties_add).performClick();
        HonourSocialDutiesDetail add = opened(HonourSocialDutiesDetail.class);
        add.findViewById(R.id.social_duties_lay_dutyType).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((NumberPicker) wheel.findViewById(R.id.wheel_picker)).setValue(1);
        wheel.findViewById(R.id.wheel_ok).performClick();
        ((EditText) add.findViewById(R.id.social_duties_organization)).setText("北京市律师协会");
        ((EditText) add.findViewById(R.id.social_duties_job)).setText("理事");
        add.findViewById(R.id.right_text).performClick();
        tap("完善其他信息");

        honours.findViewById(R.id.honour_layout_social).performClick();
        RecyclerView rows = opened(HonourSocialDuties.class).findViewById(R.id.recyclerView);
        until("the new duty in the list", () -> rows.getChildCount() == 1 && shownTexts().contains("现任"));
        rows.getChildAt(0).performClick();
        HonourSocialDutiesDetail again = opened(HonourSocialDutiesDetail.class);
        until("the duty", () -> text(again, R.id.social_duties_dutyType).equals("现任"));
        again.findViewById(R.id.social_duties_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_negative).performClick();
        // The detail screen finishing is taken as the sign that the delete has completed.
        until("the duty to be deleted", again::isFinishing);
        assertEquals(0, stored("honours").getAsJsonArray("societyDuty").size());
    }

    /** Opens the stored honour entry for a change, clears one field once it has loaded, saves, and waits for the refusal. */
    private JsonObject clearedAndSaved(Class<? extends Activity> screen, String list, String json, int field, String refusal) {
        // Gson's JsonParser reads leniently, so the unquoted keys and single-quoted strings in the
        // callers' JSON parse.
        JsonObject entry = JsonParser.parseString(json).getAsJsonObject();
        // Seeded before the screen is built, so the screen can load the entry by the id extra.
        stored("honours").getAsJsonArray(list).add(entry);
        Activity change = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("id", entry.get("id").getAsInt())).setup().get();
        // Waits until the field holds the loaded value. Clearing it earlier would be overwritten
        // when the entry arrives.
        until("the entry", () -> !text(change, field).isEmpty());
        ((EditText) change.findViewById(field)).setText("");
        change.findViewById(R.id.right_text).performClick();
        untilShown(refusal);
        // Returns the seeded object so the caller can show that the refused save left the stored
        // field unchanged.
        return entry;
    }

    @Test
    public void honourEntryMissingARequiredFieldIsRefusedWhenAddedOrChanged() {
        signIn();
        HonourSocialDutiesDetail add = Robolectric.buildActivity(HonourSocialDutiesDetail.class).setup().get();
        ((EditText) add.findViewById(R.id.social_duties_organization)).setText("北京市律师协会");
        ((EditText) add.findViewById(R.id.social_duties_job)).setText("理事");
        // The duty status is never picked, so the save is refused and nothing is stored.
        add.findViewById(R.id.right_text).performClick();
        untilShown("请选择任职状态!");
        assertEquals(0, stored("honours").getAsJsonArray("societyDuty").size());

        // Each call clears a required field on a different detail screen and checks that the
        // stored value survives the refused save.
        assertEquals("北京市律师协会", clearedAndSaved(HonourSocialDutiesDetail.class, "societyDuty",
                "{id:71,duty:'1',organization:'北京市律师协会',job:'理事'}", R.id.social_duties_organization, "请填写机构名称")
                .get("organization").getAsString());
        assertEquals("优秀律师", clearedAndSaved(HonourAwardDetail.class, "honoraryAward",
                "{id:72,awardTime:'2025.05.01',organization:'北京市律师协会',name:'优秀律师'}", R.id.award_detail_job, "请填写荣誉名称职务!")
                .get("name").getAsString());
        assertEquals("北京某科技公司", clearedAndSaved(HonourConsultantExperienceDetail.class, "consultantExperience",
                "{id:73,adviserCompany:'北京某科技公司',companyType:'私营企业',companySize:'100人以下',duty:'法律顾问',beginTime:'2024.01',endTime:'2025.01'}",
                R.id.con_experience_unit, "请填写顾问单位!").get("adviserCompany").getAsString());
    }

    @Test
    public void incomeHelpShowsEachTimeItsIconIsTapped() {
        signIn();
        WithdrawalRecordList income = Robolectric.buildActivity(WithdrawalRecordList.class).setup().get();
        income.findViewById(R.id.right_icon).performClick();
        tap("我知道了");
        // The tap on 我知道了 must close the dialog before the second icon tap, which has to show it
        // again.
        until("the help to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        income.findViewById(R.id.right_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void couponsShowNewestFirstPageByPage() {
        signIn();
        MyCoupon coupons = Robolectric.buildActivity(MyCoupon.class).setup().get();
        RecyclerView rows = coupons.findViewById(R.id.recyclerView);
        // Page one holds 8 coupons including the newest one. After the pull-up the count reaches
        // 9, and the older coupon appears only then.
        until("the first page", () -> rows.getAdapter().getItemCount() == 8);
        assertTrue(shownTexts().contains("新人无门槛券"));
        pullUp(coupons.findViewById(R.id.smartRefreshLayout), rows);
        until("the second page", () -> rows.getAdapter().getItemCount() == 9);
        // Brings the ninth row into view, because the search only sees shown views.
        rows.scrollToPosition(8);
        untilShown("年终满减券");
    }

    @Test
    public void evaluationsShowTheClientsCommentsAndTheirScore() {
        signIn();
        MyEvaluteManager evaluations = Robolectric.buildActivity(MyEvaluteManager.class).setup().get();
        // The header's total of two evaluations is awaited first, since the score and comments
        // come from the same load.
        untilShown("(共2个评价)");
        assertEquals("4.7", text(evaluations, R.id.evalute_score));
        assertTrue(shownTexts().contains("电话沟通耐心，建议实用。"));
        assertTrue(shownTexts().contains("回复很快，讲得很清楚。"));
    }

    @Test
    public void feedbackWithAPictureIsSentAndListed() throws Exception {
        signIn();
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edit_feed)).setText("希望增加按地区筛选订单。");
        GridView pictures = feedback.findViewById(R.id.photo_gv);
        // The first grid cell is the add-picture slot. Tapping it starts ImageSelect for a result.
        pictures.getChildAt(0).findViewById(R.id.child_iv).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelect.class.getName(), pick.getComponent().getClassName());
        File photo = photo(new File(app.getCacheDir(), "photo.png"));
        ArrayList<UploadFileBean> chosen = new ArrayList<>();
        chosen.add(new UploadFileBean(photo.getAbsolutePath()));
        // Plays ImageSelect's part by returning a "photos" list holding one UploadFileBean that
        // points at the written PNG.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("photos", chosen));
        feedback.findViewById(R.id.feed_btn).performClick();
        opened(FeedBackSuccess.class).findViewById(R.id.right_text).performClick();

        RecyclerView rows = opened(FeedBackList.class).findViewById(R.id.recyclerView);
        // Two rows are expected: the one feedback the backend already held plus the new one. The
        // new one is stored at index 1 but listed as row 0.
        until("the feedback", () -> rows.getChildCount() == 2);
        JsonObject sent = lawyer().getAsJsonArray("feedbacks").get(1).getAsJsonObject();
        assertEquals(1, sent.getAsJsonArray("picUrl").size());
        assertTrue(sent.getAsJsonArray("picUrl").get(0).getAsString().startsWith("http://img.example/"));
        assertEquals("希望增加按地区筛选订单。", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertTrue(rows.getChildAt(0).findViewById(R.id.fphoto_gv).isShown());
    }

    @Test
    public void emptyFeedbackIsRefusedAndNothingIsSent() {
        signIn();
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        // The request count taken before the tap must be unchanged after it, which proves the
        // empty text was refused on the device without sending anything.
        int calls = backend.requestCount();
        feedback.findViewById(R.id.feed_btn).performClick();
        untilShown("请填写建议内容");
        assertEquals(calls, backend.requestCount());
        // The single stored feedback is the one the backend data already held, not a new one.
        assertEquals(1, lawyer().getAsJsonArray("feedbacks").size());
    }

    @Test
    public void settingsClearTheCacheOpenAHelpArticleAndCheckForAnUpdate() throws Exception {
        signIn();
        File cached = new File(app.getCacheDir(), "pages.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 64 KiB of zeros makes the cache size shown non-zero before the screen reads it.
            out.write(new byte[64 * 1024]);
        }
        SystemSettings settings = Robolectric.buildActivity(SystemSettings.class).setup().get();
        assertFalse(text(settings, R.id.tv_cache).equals("0M"));
        settings.findViewById(R.id.ll_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_positive).performClick();
        untilShown("清除成功");
        assertEquals("0M", text(settings, R.id.tv_cache));
        assertFalse(cached.exists());

        settings.findViewById(R.id.ll_help).performClick();
        opened(HelpCenter.class);
        tap("如何设置服务价格？");
        // Tapping the help article opens ShowWebInfo, and its url extra points at the price help
        // page.
        assertEquals("https://m.app.example/help/price.html", opened(ShowWebInfo.class).getIntent().getStringExtra("url"));

        settings.findViewById(R.id.ll_about).performClick();
        AboutLvtu about = opened(AboutLvtu.class);
        // Granting storage first lets the update check run without stopping to ask.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about.findViewById(R.id.about_new).performClick();
        untilShown("您已经是最新版了!");
    }

    @Test
    public void testPageOpensTheScannerOnceTheCameraIsAllowed() {
        signIn();
        SystemSettings settings = Robolectric.buildActivity(SystemSettings.class).setup().get();
        settings.findViewById(R.id.ll_test).performClick();
        TestActivity page = opened(TestActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The permission request is only recorded under Robolectric. The test grants the
        // permissions and replays the system's callback by hand, after which the page starts
        // ScanActivity for a result.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScanActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void updateCheckFindsTheNewerVersionTheConsoleHasAndDoesNotSayLatest() {
        signIn();
        JsonObject console = backend.data().getAsJsonArray("consoleApps").get(0).getAsJsonObject();
        // Raising the console app's version by one makes the backend offer a newer build.
        console.addProperty("version", console.get("version").getAsInt() + 1);
        AboutLvtu about = Robolectric.buildActivity(AboutLvtu.class).setup().get();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        about.findViewById(R.id.about_new).performClick();
        // eeuiVersionUpdate's static getters show what the check found. The wait ends when its url
        // matches the console's Android download.
        until("the update", () -> eeuiVersionUpdate.getUrl().equals(console.get("url_android").getAsString()));
        assertEquals("发现新版本", eeuiVersionUpdate.getTitle());
        assertFalse(shownTexts().contains("您已经是最新版了!"));
    }

    @Test
    public void noticeReadOpensItsQuestionThenAllAreReadThenTheListIsCleared() {
        signIn();
        ServiceNotice notices = Robolectric.buildActivity(ServiceNotice.class).setup().get();
        tap("本地咨询追问");
        // Opening the notice leads to chat for question 101 with consultType 0. Only that notice,
        // id 3, is marked read, and notice 2 stays unread.
        Intent chat = nextStarted(LocalConsultChat.class);
        assertEquals(101, chat.getIntExtra("questionId", 0));
        assertEquals(0, chat.getIntExtra("consultType", -1));
        assertTrue(notice(3).get("isRead").getAsBoolean());
        assertFalse(notice(2).get("isRead").getAsBoolean());

        // right_icons marks every notice read. right_icon then asks to clear the list, and
        // custom_positive confirms the clear.
        notices.findViewById(R.id.right_icons).performClick();
        until("all read", () -> notice(2).get("isRead").getAsBoolean());
        notices.findViewById(R.id.right_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_positive).performClick();
        untilShown("暂无消息");
        assertEquals(0, lawyer().getAsJsonArray("notices").size());
    }

    @Test
    public void savedArticleShowsItsLinkAndInfluenceWhenOpenedAgain() {
        signIn();
        JsonObject article = new JsonObject();
        article.addProperty("id", 61);
        article.addProperty("academicType", 1);
        article.addProperty("title", "婚姻家庭纠纷调解实务");
        article.addProperty("publishedTime", "2024.05.01");
        article.addProperty("platform", "法律周刊");
        article.addProperty("url", "https://m.app.example/article/61");
        article.addProperty("influence", "阅读量过万");
        // Articles carry no duty, so the field is stored empty.
        article.addProperty("duty", "");
        stored("honours").getAsJsonArray("academicAchievements").add(article);
        // Type 1 and id 61 make the screen load the article seeded above.
        HonourAchievementsOperate again = Robolectric.buildActivity(HonourAchievementsOperate.class,
                new Intent(app, HonourAchievementsOperate.class).putExtra("type", 1).putExtra("id", 61)).setup().get();
        until("the article", () -> text(again, R.id.article_title).equals("婚姻家庭纠纷调解实务"));
        assertEquals("https://m.app.example/article/61", text(again, R.id.article_link));
        assertEquals("阅读量过万", text(again, R.id.article_effect));
    }
}
