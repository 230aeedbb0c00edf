/*
 * Robolectric tests for NetAnalysisManager. It reports registration status, network changes and
 * per-IP analysis results by logging under the tag MyActivity with fixed prefixes. logs() collects
 * the text after a prefix, and awaitAnalysis polls about 10 seconds for the first onAnalysed
 * entry. destroy runs after every test so a registered receiver or running analysis does not carry
 * into the next test.
 */
package pritario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.game.framework.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class NetAnalysisManagerTest extends AppTest {

	private static List<String> logs(String prefix) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyActivity")) {
			if (item.msg.startsWith(prefix)) {
				found.add(item.msg.substring(prefix.length()));
			}
		}
		return found;
	}

	private static String awaitAnalysis() throws InterruptedException {
		// Each pass sleeps 20 ms and then runs idle so results posted from a worker are delivered.
		// get(0) throws if nothing arrived.
		for (int i = 0; i < 500 && logs("onAnalysed:").isEmpty(); i++) {
			Thread.sleep(20);
			idle();
		}
		return logs("onAnalysed:").get(0);
	}

	@After
	public void destroy() {
		NetAnalysisManager.OnDestory();
	}

	@Test
	public void analysesEachIpAndReportsWhatIsNoAddressAsFailed() throws Exception {
		// The IP list is split on commas without trimming. So " b" keeps its leading space and,
		// since it is not an address, is reported unreachable with delay -1 and 100% loss.
		NetAnalysisManager.OnCreate("key", "secret", "127.0.0.1,::1, b", "p1", "acc");
		assertEquals("[REGISTER_SUCCESS]", logs("UCSdkStatus:").toString());
		assertEquals(1, logs("onNetworkStatusChanged:").size());
		String result = awaitAnalysis();
		assertTrue(result, result.contains("{ip=127.0.0.1, reachable=true"));
		assertTrue(result, result.contains("{ip=::1, reachable=true"));
		assertTrue(result, result.contains("{ip= b, reachable=false, delay=-1ms, loss=100%}"));
		assertTrue(result, result.endsWith("userDefinedData=[playerid=p1, account=acc]}"));
	}

	@Test
	public void emptyAppKeyFailsToRegister() {
		NetAnalysisManager.OnCreate("", "secret", "127.0.0.1", "p1", "acc");
		assertEquals("[APPKEY_OR_APPSECRET_EMPTY]", logs("UCSdkStatus:").toString());
	}

	@Test
	public void emptyPlayerIdStillRegistersWithoutUserData() throws Exception {
		NetAnalysisManager.OnCreate("key", "secret", "127.0.0.1", "", "acc");
		assertEquals("[REGISTER_SUCCESS]", logs("UCSdkStatus:").toString());
		assertTrue(awaitAnalysis().endsWith("userDefinedData=null}"));
	}

	@Test
	public void networkChangesAreReportedUntilDestroyedThenNothingRuns() throws Exception {
		// An empty IP list still produces one onAnalysed. After OnDestory, neither a broadcast nor
		// OnAnalyse adds a log, so the counts stay at 2 and 1.
		NetAnalysisManager.OnCreate("key", "secret", "", "p1", "acc");
		awaitAnalysis();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(2, logs("onNetworkStatusChanged:").size());
		NetAnalysisManager.OnDestory();
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		NetAnalysisManager.OnAnalyse();
		Thread.sleep(200);
		idle();
		assertEquals(2, logs("onNetworkStatusChanged:").size());
		assertEquals(1, logs("onAnalysed:").size());
	}

	@Test
	public void packageName() {
		assertEquals("com.game.framework.unity", NetAnalysisManager.getPackageName1());
	}
}
