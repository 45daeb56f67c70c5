package com.beltetor.geometry.multi.lib;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beltetor.geometry.MainMenuActivity;
import com.beltetor.geometry.R;
import com.beltetor.geometry.WIGApplication;
import com.beltetor.geometry.multi.PlayMultiFind1;
import com.beltetor.geometry.multi.PlayMultiFind2;
import com.beltetor.geometry.multi.PlayMultiInvited;
import com.beltetor.geometry.multi.PlayMultiLose;
import com.beltetor.geometry.multi.PlayMultiLoseTimeout;
import com.beltetor.geometry.multi.PlayMultiMenu;
import com.beltetor.geometry.multi.PlayMultiRejected;
import com.beltetor.geometry.multi.PlayMultiWait;
import com.beltetor.geometry.play.DoctoreActivity;
import com.beltetor.geometry.play.PlayMenuQuestions;
import com.beltetor.geometry.play.PlayMenuTopics;
import com.beltetor.geometry.play.PlayQuestion;
import com.beltetor.geometry.popups.InfoPopup;

import org.alljoyn.bus.BusAttachment;
import org.alljoyn.bus.BusException;
import org.alljoyn.bus.BusObject;
import org.alljoyn.bus.Mutable;
import org.alljoyn.bus.SessionListener;
import org.alljoyn.bus.SessionOpts;
import org.alljoyn.bus.SessionPortListener;
import org.alljoyn.bus.SignalEmitter;
import org.alljoyn.bus.Status;
import org.alljoyn.bus.annotation.BusSignalHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The far player is a second member of the bus, driven here; this player's side is the app's own
 * screens, with MainMenuActivity hosting and joining its channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayTest {

	/**
	 * Static so that leaveBus can disconnect every Far made during a test, including those made
	 * inside helpers.
	 */
	private static final List<Far> fars = new ArrayList<Far>();
	private WIGApplication app;
	private String own;

	/**
	 * Another device on the bus. It hosts its own channel "NAME_PREFIX.<channel>" and records
	 * every Chat signal it hears.
	 */
	public static class Far implements ChatInterface, BusObject {
		final BusAttachment bus = new BusAttachment("far");
		final List<String> heard = new ArrayList<String>();
		int session;

		Far(String channel) {
			fars.add(this);
			bus.registerBusObject(this, "/far");
			bus.registerSignalHandlers(this);
			bus.connect();
			String name = AllJoynService.NAME_PREFIX + "." + channel;
			// DO_NOT_QUEUE makes the request fail at once instead of waiting when the name is
			// already held.
			bus.requestName(name, BusAttachment.ALLJOYN_REQUESTNAME_FLAG_DO_NOT_QUEUE);
			// Accepts every joiner and keeps the session id, so say() reaches whoever joined.
			bus.bindSessionPort(new Mutable.ShortValue(AllJoynService.CONTACT_PORT), new SessionOpts(), new SessionPortListener() {
				@Override
				public boolean acceptSessionJoiner(short port, String joiner, SessionOpts opts) { return true; }

				@Override
				public void sessionJoined(short port, int id, String joiner) { session = id; }
			});
			// Advertising lets the app discover the channel. The app lists it by the part before
			// the last hyphen: "Anne-Marie-far3" shows as "Anne-Marie".
			bus.advertiseName(name, SessionOpts.TRANSPORT_ANY);
		}

		/**
		 * Joining replaces the stored session, so after this say() goes to the joined channel.
		 */
		void join(String channel) {
			Mutable.IntegerValue id = new Mutable.IntegerValue();
			assertEquals(Status.OK, bus.joinSession(AllJoynService.NAME_PREFIX + "." + channel,
					AllJoynService.CONTACT_PORT, id, new SessionOpts(), new SessionListener()));
			session = id.value;
		}

		void say(String message) throws BusException {
			// Sent on the one session only; GlobalBroadcast is off.
			new SignalEmitter(this, session, SignalEmitter.GlobalBroadcast.Off).getInterface(ChatInterface.class).Chat(message);
		}

		String last() {
			// The message heard last; fails if nothing has been heard.
			return heard.get(heard.size() - 1);
		}

		/**
		 * The method the emitter's proxy implements; the object itself receives nothing through
		 * it.
		 */
		public void Chat(String str) {}

		@BusSignalHandler(iface = "org.alljoyn.bus.samples.chat", signal = "Chat")
		public void onChat(String message) {
			heard.add(message);
		}
	}

	@Before
	public void hostOwnChannel() {
		app = (WIGApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// Opening the main menu starts AllJoynService.
		Robolectric.buildActivity(MainMenuActivity.class).setup();
		// Robolectric only records a started service: create it as the system would
		Intent service;
		// Skips other started services. If AllJoynService was never started, the loop ends in a
		// NullPointerException.
		do
			service = shadowOf(app).getNextStartedService();
		while (!new ComponentName(app, AllJoynService.class).equals(service.getComponent()));
		Robolectric.buildService(AllJoynService.class, service).create().startCommand(0, 1);
		idle();
		// This player's channel, "<player>-<id>".
		own = app.getPlayer() + "-" + app.getId();
	}

	@After
	public void leaveBus() {
		for (Far far : fars)
			far.bus.disconnect();
		fars.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity started last, by a screen or by the application, built from its intent. */
	private <T extends Activity> T next(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The activity may have been started by the application, so its target is resolved rather
		// than read from the component.
		assertEquals(cls.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// A copy: building the activity names its component in the intent, which the app's own
		// PendingIntent still holds
		return Robolectric.buildActivity(cls, new Intent(intent)).setup().get();
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static String text(Activity activity, String name) {
		return text(activity, id(activity, name));
	}

	private static String text(Activity activity, int id) {
		TextView view = activity.findViewById(id);
		// Hidden text views read as null, which lets tests assert that a list entry is absent.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/**
	 * Each call walks through menu, angles and easy again, so the list holds the channels known at
	 * that moment.
	 */
	private PlayMultiFind1 find1() {
		PlayMultiMenu menu = Robolectric.buildActivity(PlayMultiMenu.class).setup().get();
		menu.findViewById(R.id.buttonangles1).performClick();
		next(PlayMenuQuestions.class).findViewById(R.id.ButtonEasy).performClick();
		return next(PlayMultiFind1.class);
	}

	@Test
	public void discoveryListsTheOthersAndPagesPastFour() {
		new Far("Ann-far1");
		PlayMultiFind1 find1 = find1();
		// The app also finds its own channel and lists it first.
		assertTrue(app.getFoundChannels().contains(AllJoynService.NAME_PREFIX + "." + own));
		assertEquals(app.getPlayer(), text(find1, R.id.buttonText1));
		assertEquals("Ann", text(find1, "buttonText2"));
		assertNull(text(find1, "buttonText3"));
		// With only one page, the second page marker is gone.
		assertEquals(View.GONE, find1.findViewById(R.id.circle2).getVisibility());

		for (String name : new String[] { "Bob", "Cat", "Dan", "Eve" })
			new Far(name + "-far");
		find1 = find1();
		// Dan, the fourth other player, is the last one on page one; Eve moves on to page two.
		assertEquals("Dan", text(find1, "buttonText5"));
		find1.findViewById(R.id.circle2).performClick();
		PlayMultiFind2 find2 = next(PlayMultiFind2.class);
		assertEquals("Eve", text(find2, "buttonText2"));
		assertNull(text(find2, "buttonText3"));

		// Another player with this player's name is listed on page 2 too
		new Far(app.getPlayer() + "-far");
		find1 = find1();
		find1.findViewById(R.id.circle2).performClick();
		assertEquals(app.getPlayer(), text(next(PlayMultiFind2.class), "buttonText3"));
	}

	@Test
	public void aNameWithAHyphenIsListedWholeAndInvited() {
		Far anne = new Far("Anne-Marie-far3");
		PlayMultiFind1 find1 = find1();
		assertEquals("Anne-Marie", text(find1, "buttonText2"));
		find1.findViewById(id(find1, "buttonText2")).performClick();
		idle();
		// Clicking a listed player sends "Invite<difficulty>topic>inviter".
		assertEquals("[Invite<easy>angles>" + app.getPlayer() + "]", anne.heard.toString());
	}

	@Test
	public void inviteArrivingOpensInvitedAndConnectInvitesTheOther() throws Exception {
		Far ann = new Far("Ann-far1");
		Far bob = new Far("Bob-far2");
		// The Far joins this player's channel so its messages reach the app.
		bob.join(own);
		bob.say("Invite<hard>circles>Bob");
		assertEquals(app.getPlayer() + ", Bob invites you to play!", text(next(PlayMultiInvited.class), R.id.invitetext));
		// A second invite shows the second inviter
		ann.join(own);
		ann.say("Invite<easy>lines>Ann");
		// Accepting answers the latest inviter, Ann, and not Bob.
		next(PlayMultiInvited.class).accept(null);
		idle();
		// The reply is "Accepted<difficulty>topic", without a name.
		assertEquals("Accepted<easy>lines", ann.last());

		// While playing, an invite opens no screen and gets the busy reply instead.
		app.startPlaying();
		bob.say("Invite<hard>circles>Bob");
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		app.stopPlaying();
		// The busy reply, as the inviter's app takes it
		bob.say(bob.last());
		assertEquals("Sorry, " + app.getPlayer() + " cannot play now.", text(next(PlayMultiRejected.class), R.id.rejecttext));

		PlayMultiFind1 find1 = find1();
		// buttonText2 is the first player listed after this player, here Ann.
		find1.findViewById(id(find1, "buttonText2")).performClick();
		idle();
		assertEquals("Invite<easy>angles>" + app.getPlayer(), ann.last());
		assertEquals("Waiting for Ann to answer...", text(next(PlayMultiWait.class), R.id.waittext));
	}

	@Test
	public void acceptReachesTheInviterAndBothPlayTheSameQuestion() throws Exception {
		Far ann = new Far("Ann-far1");
		ann.join(own);
		ann.say("Invite<easy>angles>Ann");
		next(PlayMultiInvited.class).accept(null);
		idle();
		assertEquals("Accepted<easy>angles", ann.last());

		// This player as the inviter: its question goes to the other side
		ann.say("Accepted<easy>angles");
		// On "Accepted" the inviter opens a question and sends "Question<difficulty>topic<index>"
		// to the other side.
		PlayQuestion asked = next(PlayQuestion.class);
		idle();
		String question = ann.last();
		assertTrue(question, question.matches("Question<easy>angles<\\d+"));

		// This player as the invited side: it opens the question sent
		ann.say(question);
		// Peeked, not taken, so next() still finds the same intent.
		Intent intent = shadowOf(app).peekNextStartedActivity();
		// The number after the last '<' becomes the question_index extra.
		assertEquals(question.substring(question.lastIndexOf('<') + 1), "" + intent.getIntExtra("question_index", -1));
		assertEquals(text(asked, R.id.question), text(next(PlayQuestion.class), R.id.question));
	}

	@Test
	public void declineAndTheInviteTimeoutRejectTheInviter() throws Exception {
		Far ann = new Far("Ann-far1");
		ann.join(own);
		ann.say("Invite<easy>angles>Ann");
		next(PlayMultiInvited.class).decline(null);
		idle();
		assertEquals("Declined<" + app.getPlayer(), ann.last());

		ann.say("Invite<easy>angles>Ann");
		next(PlayMultiInvited.class);
		// At 14 seconds Ann has still heard only the first decline. One second later the
		// unanswered invite is declined automatically.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals(1, ann.heard.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Declined<" + app.getPlayer(), ann.last());

		// This player as the inviter
		ann.say("Declined<Ann");
		assertTrue(text(next(PlayMultiRejected.class), R.id.rejecttext).contains("Ann"));
	}

	@Test
	public void friendWonTimeoutAndEndSessionEndTheQuestion() throws Exception {
		Far ann = new Far("Ann-far1");
		ann.join(own);
		ann.say("Invite<easy>angles>Ann");
		// Discards the invited screen that the invite opened.
		shadowOf(app).getNextStartedActivity();
		// "FriendWon<difficulty>topic<learn page>" passes the page on as learn_page.
		ann.say("FriendWon<easy>angles<polygons-triangles");
		Intent intent = shadowOf(app).peekNextStartedActivity();
		assertEquals("polygons-triangles", intent.getStringExtra("learn_page"));
		// The lose screen hides the next-question button; the timeout screen below shows it.
		assertNull(text(next(PlayMultiLose.class), R.id.nextquestion));

		// This player as the inviter, timed out: both sides get the timeout screen
		ann.say("Accepted<hard>polygons");
		next(PlayQuestion.class);
		// Five seconds into the question DoctoreActivity opens. After 31 more seconds the question
		// times out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		next(DoctoreActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("Next question", text(next(PlayMultiLoseTimeout.class), R.id.nextquestion));
		String timeout = ann.last();
		// The timeout is sent as "Timeout<difficulty>topic<id>".
		assertTrue(timeout, timeout.matches("Timeout<hard>polygons<[a-z0-9-]+"));
		// A timeout that arrives from the other side opens the same timeout screen.
		ann.say(timeout);
		assertEquals("Next question", text(next(PlayMultiLoseTimeout.class), R.id.nextquestion));

		ann.say("EndSession");
		assertEquals("EndSession", next(InfoPopup.class).getIntent().getStringExtra("action"));
	}

	@Test
	public void leavingAQuestionHomeFreesThePlayerForInvites() throws Exception {
		PlayMenuTopics topics = Robolectric.buildActivity(PlayMenuTopics.class).setup().get();
		topics.findViewById(R.id.buttoncircles).performClick();
		next(PlayMenuQuestions.class).findViewById(R.id.ButtonEasy).performClick();
		// Going home from a question stops playing. Otherwise the invite below would get the busy
		// reply.
		next(PlayQuestion.class).home(null);
		next(MainMenuActivity.class);
		idle();

		Far ann = new Far("Ann-far1");
		ann.join(own);
		ann.say("Invite<easy>angles>Ann");
		idle();
		// No busy reply was sent.
		assertTrue(ann.heard.toString(), ann.heard.isEmpty());
		assertEquals(app.getPlayer() + ", Ann invites you to play!", text(next(PlayMultiInvited.class), R.id.invitetext));
	}

	@Test
	public void malformedMessagesAreDropped() throws Exception {
		Far ann = new Far("Ann-far1");
		ann.join(own);
		// A non-numeric index, a missing inviter name and wrong separators: none of these may open
		// a screen.
		ann.say("Question<easy>angles<first");
		ann.say("Invite<easy>angles");
		ann.say("Invite-easy-angles-Play Angles-Ann");
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
