package com.ixvitro.health.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v7.widget.*;
import android.text.TextUtils.TruncateAt;
import android.view.*;
import android.widget.TextView;

import com.ixvitro.health.TestSupport;
import com.ixvitro.health.common.*;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui.main.MainActivity;
import com.ixvitro.health.ui2.*;
import com.ixvitro.health.widget.SpaceItemDecoration;

import java.io.File;
import java.lang.reflect.*;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilCallsTest {

    private final PreferenceHelper prefs = PreferenceHelper.getInstance();

    @Test
    public void preferencesKeepTypesAndDefaultMissingKeys() {
        Object[] values = {1, true, "t", 2f, 3L, 4.5};
        Map<String, Object> all = new HashMap<>();
        for (Object value : values) {
            all.put("a" + value, value);
        }
        prefs.putAll(all);
        for (int i = 0; i < 5; i++) {
            assertEquals(values[i], prefs.getValue("a" + values[i]));
        }
        assertEquals(1, prefs.getInt("a1"));
        assertTrue(prefs.getBoolean("atrue"));
        assertTrue(prefs.getValue("a4.5") instanceof String);
        assertEquals(4.5, prefs.getObject("a4.5", Double.class), 0);
        assertEquals(0, prefs.getInt("none"));
        assertEquals("", prefs.getString("none"));
        prefs.remove("at");
        assertNull(prefs.getValue("at"));
        prefs.clear();
        assertNull(prefs.getValue("a1"));
    }

    @Test
    public void encodedJsonAndSerializedValuesRoundTrip() {
        prefs.putEncodedString("e", "abc");
        assertEquals("YWJj", prefs.getString("e"));
        assertEquals("abc", prefs.getEncodedString("e"));
        assertEquals("", prefs.getEncodedString("none"));
        prefs.putEncodedBytes("eb", new byte[]{1, -1});
        assertArrayEquals(new byte[]{1, -1}, prefs.getEncodedBytes("eb"));
        assertEquals(0, prefs.getEncodedBytes("none").length);
        prefs.putObjectAsJson("j", Collections.singletonMap("a", 1));
        assertEquals(1.0, prefs.getJson("j", Map.class).get("a"));
        assertNull(prefs.getJson("none", Map.class));
        List<Boolean> results = new ArrayList<>();
        prefs.putObjectSerialized("o", new ArrayList<>(Arrays.asList("x")), results::add);
        prefs.putObjectSerialized("o", new Object(), results::add);
        assertEquals(Arrays.asList(true, false), results);
        assertEquals(Arrays.asList("x"), prefs.getObject("o", ArrayList.class));
        assertNull(prefs.getObject("o", String.class));
        assertNull(prefs.getObject("none", ArrayList.class));
    }

    @Test
    public void authFallsBackToStoredTokens() {
        ApplicationEx app = ApplicationEx.getInstance();
        prefs.putString("auth", "a1");
        prefs.putString("auth2", "b1");
        app.setAuth("");
        app.setAuth2(null);
        assertEquals("a1", app.getAuth());
        app.setAuth("a2");
        assertEquals("a2", app.getAuth());
        assertEquals("a1", prefs.getString("auth"));
        assertEquals("b1", app.getAuth2());
    }

    /** The app reads the real clock: sets an earlier press or toast back. */
    private static void setMillisAgo(Class<?> owner, String field, long ago) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, ago < 0 ? 0L : System.currentTimeMillis() - ago);
    }

    @Test
    public void secondBackPressWithinTwoSecondsFinishesMainActivity() throws Exception {
        setMillisAgo(AppDoubleBackExit.class, "cacheMillisecond", -1);
        TestSupport.signIn("13911110011", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        setMillisAgo(AppDoubleBackExit.class, "cacheMillisecond", 2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastRepeatsOnlyAfterTwoAndAHalfSeconds() throws Exception {
        ToastUtil toast = ToastUtil.INSTANCE;
        toast.showToast("util-toast");
        toast.showToast("util-toast");
        assertEquals(1, ShadowToast.shownToastCount());
        setMillisAgo(ToastUtil.class, "lastTime", 2501);
        toast.showToast("util-toast");
        toast.showToast("util-toast-2");
        toast.showToast(null);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("util-toast-2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textHelpersTrimEllipsizeAndParseCents() {
        UIUtil.Companion ui = UIUtil.Companion;
        TextView tv = new TextView(ApplicationEx.getInstance());
        tv.setText(" \t5.675\n");
        assertEquals("5.675", ui.getTrimmedText(tv));
        assertEquals(568, ui.textViewToCent(tv));
        tv.setText("\u3000x");
        assertEquals("\u3000x", ui.getTrimmedText(tv));
        assertEquals(0, ui.textViewToCent(tv));
        assertEquals("", ui.getTrimmedText((TextView) null));
        assertThrows(ClassCastException.class, () -> ui.textViewToCent(new View(tv.getContext())));
        assertEquals("abc", fit(tv, TruncateAt.END, "abc", "abcdef"));
        assertEquals("abcd...", fit(tv, TruncateAt.END, "abcdefghij", "abcd..."));
        assertEquals("...ghij", fit(tv, TruncateAt.START, "abcdefghij", "...ghij"));
        assertEquals("abc...ijkl", fit(tv, TruncateAt.MIDDLE, "abcdefghijkl", "abc...ijkl"));
        assertEquals("old", fit(tv, TruncateAt.END, "abcdefghij", ""));
    }

    private static String fit(TextView tv, TruncateAt at, String text, String widthOf) {
        tv.setText("old");
        tv.setEllipsize(at);
        UIUtil.Companion.setAutoWidthText(tv, text, (int) tv.getPaint().measureText(widthOf));
        return tv.getText().toString();
    }

    @Test
    public void spaceDecorationClosesOnlyTheLastItem() {
        Context context = ApplicationEx.getInstance();
        for (int orientation : new int[]{RecyclerView.VERTICAL, RecyclerView.HORIZONTAL}) {
            RecyclerView list = new RecyclerView(context);
            LinearLayoutManager manager = new LinearLayoutManager(context, orientation, false);
            list.setLayoutManager(manager);
            list.addItemDecoration(orientation == RecyclerView.VERTICAL ? new SpaceItemDecoration(5, 7) : new SpaceItemDecoration(5, 7, 5, 7));
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                    View item = new View(context);
                    item.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                    return new RecyclerView.ViewHolder(item) {};
                }

                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}

                public int getItemCount() {
                    return 3;
                }
            });
            int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
            list.measure(size, size);
            list.layout(0, 0, 1000, 1000);
            boolean vertical = orientation == RecyclerView.VERTICAL;
            assertArrayEquals(new int[]{5, 7, vertical ? 5 : 0, vertical ? 0 : 7}, offsets(manager, 0));
            assertArrayEquals(new int[]{5, 7, 5, 7}, offsets(manager, 2));
        }
    }

    private static int[] offsets(LinearLayoutManager manager, int index) {
        View v = manager.getChildAt(index);
        return new int[]{manager.getLeftDecorationWidth(v), manager.getTopDecorationHeight(v),
                manager.getRightDecorationWidth(v), manager.getBottomDecorationHeight(v)};
    }

    @Test
    public void arrayNeighboursWrapOnlyWhenCircular() {
        String[] s = {"a", "b", "a", "c"};
        assertEquals("c", ArrayUtils.findPrevious(s, "a", true));
        assertNull(ArrayUtils.findPrevious(s, "a", false));
        assertEquals("b", ArrayUtils.findNext(s, "a", false));
        assertEquals("a", ArrayUtils.findNext(s, "c", true));
        assertEquals("z", ArrayUtils.findNext(s, "x", "z", true));
        assertEquals("x", ArrayUtils.findNext(new String[]{null, "x"}, null, false));
        assertEquals(3, ArrayUtils.findPrevious(new int[]{1, 2, 3}, 1, -1, true));
        assertEquals(-1, ArrayUtils.findNext(new int[]{1, 2, 3}, 3, -1, false));
        assertEquals(1L, ArrayUtils.findNext(new long[]{1, 2}, 2L, -1L, true));
        assertThrows(IllegalArgumentException.class, () -> ArrayUtils.findNext(new int[0], 1, 0, true));
        assertThrows(IllegalArgumentException.class, () -> ArrayUtils.findPrevious(new long[0], 1L, 0L, true));
    }

    @Test
    public void bytesAreLittleEndianAndHexDigitsPadded() {
        assertArrayEquals(new byte[]{0x34, 0x12}, ByteUtils.shortToBytes((short) 0x1234));
        assertEquals((short) 0xFF80, ByteUtils.bytesToShort(ByteUtils.shortToBytes((short) 0xFF80)));
        assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xCD, (byte) 0xAB, (byte) 0x89}, ByteUtils.intToBytes(0x89ABCDEF));
        assertEquals(0x89ABCDEF, ByteUtils.bytesToInt(ByteUtils.intToBytes(0x89ABCDEF)));
        long l = 0x800100FFFF007F80L;
        assertEquals(l, ByteUtils.bytesToLong(ByteUtils.longToBytes(l)));
        assertEquals("%3A%0F%FF", new String(ByteUtils.bytesToHexWithPrefix(new byte[]{0x3A, 0x0F, -1}, '%')));
        assertEquals("00000101", ByteUtils.byteToBinary((byte) 5));
        assertEquals("10000001", ByteUtils.byteToBinary((byte) 0x81));
        assertEquals("1 1111 0 1010 ", ByteUtils.hexToBinary("0x1F 0x0A"));
        assertEquals("0AFF", ByteUtils.bytesToHex(new byte[]{0x0A, -1}));
        assertArrayEquals(new byte[]{0x0A, -1}, ByteUtils.hexToBytes("0AFF1"));
        assertArrayEquals(new byte[]{0x0A, -1}, ByteUtils.hexToBytes("0aff"));
    }

    @Test
    public void charsAndCharsetsConvert() throws Exception {
        char[] cs = {'A', '\u4E2D'};
        assertArrayEquals(new byte[]{0x41, 0x2D}, CharUtils.toBytes(cs));
        assertArrayEquals(new byte[]{0x41, '?'}, CharUtils.toBytesSafe("A\u4E2D"));
        assertArrayEquals(new char[]{'\u00FF'}, CharUtils.toChars(new byte[]{-1}));
        assertArrayEquals(new byte[]{0, 0x41, 0x4E, 0x2D}, CharUtils.toBytesUtf16BE(cs));
        assertArrayEquals(new char[]{'A', '\u4200'}, CharUtils.toCharsUtf16BE(new byte[]{0, 0x41, 0x42}));
        assertEquals(-1, CharUtils.indexOfAny(cs, 2, cs));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> CharUtils.indexOfAny(cs, -1, cs));
        assertTrue(CharUtils.isUriChar('/') && !CharUtils.isUriChar('a'));
        assertEquals("中文", CharsetUtils.latin1ToGbk(CharsetUtils.gbkToLatin1("中文")));
        assertEquals("", CharsetUtils.latin1ToGbk(null));
        assertNull(CharsetUtils.convert(null, "UTF-8"));
        assertEquals("\u4E2D", CharsetUtils.convert("\u00E4\u00B8\u00AD", "ISO-8859-1", "UTF-8"));
    }

    @Test
    public void digestsMatchMessageDigestWithPaddedHex() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtil.md5("abc"));
        String zh = "体重\u0001";
        assertEquals(ref("MD5", zh.getBytes()), DigestUtil.md5Hex(zh));
        assertEquals(ref("MD5", zh.getBytes()).toUpperCase(), DigestUtil.md5Upper(zh));
        File f = File.createTempFile("md5", null);
        byte[] data = new byte[5000];
        Files.write(f.toPath(), data);
        assertEquals(ref("MD5", data), DigestUtil.md5File(f));
        assertNull(DigestUtil.md5File(new File(f, "none")));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtil.sha1("abc"));
        assertEquals(ref("SHA-224", zh.getBytes()), DigestUtil.sha224(zh));
        assertEquals(ref("SHA-256", zh.getBytes()), DigestUtil.sha256(zh));
        assertEquals(ref("SHA-384", zh.getBytes()), DigestUtil.sha384(zh));
        assertEquals(ref("SHA-512", zh.getBytes()), DigestUtil.sha512(zh));
        assertNull(DigestUtil.sha256(""));
    }

    private static String ref(String algorithm, byte[] data) throws Exception {
        byte[] d = MessageDigest.getInstance(algorithm).digest(data);
        return String.format("%0" + d.length * 2 + "x", new BigInteger(1, d));
    }

    @Test
    public void constantsLabelsFallBack() {
        assertEquals("中餐", Constants.getDietaryType(2));
        assertEquals("早餐", Constants.getDietaryType(0));
        assertEquals("非常健康", Constants.getScore(2));
        assertEquals("-", Constants.getScore(3));
    }
}
