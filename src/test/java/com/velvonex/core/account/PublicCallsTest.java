/*
 * Exercises two static entry points with the application context alone, without the game activity
 * or SdkServer. The third-account test writes rows straight into SQLite, then changes the channel
 * meta-data to show that the list is withheld on channel 800.
 */
package com.velvonex.core.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.hume.readapk.HumeSDK;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.plugin.hume.HumePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The public calls HumePlugin.getHumeAdId and AccountAction.getThirdAccountList. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void humeAdIdIsTheChannelHumeReads() {
        HumeSDK.setChannel("ad_42");
        // The ad id is the channel set on HumeSDK, returned unchanged.
        assertEquals("ad_42", HumePlugin.getHumeAdId(context));
    }

    @Test
    public void thirdAccountsComeFromTheBaseDatabaseExceptOnChannel800() {
        // With no rows the call answers an empty list, not null.
        assertTrue(AccountAction.getInstance().getThirdAccountList(context).isEmpty());
        // Nothing in the program writes them: store two as an earlier version would have.
        SQLiteDatabase db = context.openOrCreateDatabase("velvonex_base.db", Context.MODE_PRIVATE, null);
        for (String name : new String[]{"alice", "bob"}) {
            // The database name, table and column names must match those getThirdAccountList
            // reads, or the list below stays empty.
            ContentValues row = new ContentValues();
            row.put("user_name", name);
            row.put("password", name + "-pw");
            db.insert("third_account", null, row);
        }
        db.close();
        List<ThirdAccountInfo> accounts = AccountAction.getInstance().getThirdAccountList(context);
        assertEquals(2, accounts.size());
        // Rows come back in insertion order.
        assertEquals("alice", accounts.get(0).getUserName());
        assertEquals("bob-pw", accounts.get(1).getPassword());

        // Changes the channel in the package's meta-data; the same call then answers null instead
        // of a list.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putInt("VELVONEX_CHANNEL_ID", 800);
        assertNull(AccountAction.getInstance().getThirdAccountList(context));
    }
}
