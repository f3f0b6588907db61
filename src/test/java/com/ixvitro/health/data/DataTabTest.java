/*
 * Checks the weight, diet and steps charts on MainActivity's data tab against records seeded on
 * the test server before the activity starts. Each test signs a user in through user(), seeds
 * histories, then opens the tab with openTab(), which waits until all three charts hold data.
 * points(), ends() and label() turn the chart back into text, so each assertion compares strings.
 * Dates come from day(), so every expected label is relative to the day the test runs.
 */
package com.ixvitro.health.data;

import static com.ixvitro.health.TestSupport.server;
import static com.ixvitro.health.TestSupport.signIn;
import static com.ixvitro.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.ixvitro.health.R;
import com.ixvitro.health.ui.main.MainActivity;
import com.ixvitro.health.ui.navigation.DataFragment;
import com.ixvitro.stub.ApiServer;
import com.ixvitro.stub.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

/** The data tab (MainActivity's second page) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DataTabTest {

    @Test
    public void weightChartPastTheProgrammeWithBmiAbove24() throws Exception {
        // Weights are in grams: 80500 and 79000 come back as 80.5 and 79.0. Days with no record
        // are skipped, so the two points sit at x 0 and 1 even though the records are two days
        // apart.
        ApiServer.User user = user("13970070001", 90, 25);
        server().addWeight(user, 2, 80500);
        server().addWeight(user, 0, 79000);
        Chart<?> weight = chart(openTab(), R.id.weightChart);
        assertEquals("0.0:80.5,1.0:79.0", points(weight, 0));
        // The second data set is the reference curve, with 85 entries, one for each index from 0
        // to 84.
        assertEquals(85, weight.getData().getDataSetByIndex(1).getEntryCount());
        // With BMI 25 the curve falls from the 80 kg start to 73.6, which is 92% of 80.
        assertEquals("80.0 73.6", ends(weight));
        // For a user registered 90 days ago, the axis labels run from the registration day at
        // index 0 to today at index 90, and are empty beyond that.
        assertEquals(day(90), label(weight, 0));
        assertEquals(day(0), label(weight, 90));
        assertEquals("", label(weight, 91));
    }

    @Test
    public void weightChartWithinTheProgrammeWithBmi24() throws Exception {
        user("13970070002", 10, 24);
        Chart<?> weight = chart(openTab(), R.id.weightChart);
        // With no weight records, the first data set has no entries, so points() gives an empty
        // string.
        assertEquals("", points(weight, 0));
        // At BMI 24 the curve ends at 76.0, which is 95% of 80, so 24 falls on the other side of
        // the threshold from 25.
        assertEquals("80.0 76.0", ends(weight));
        // Within the programme the axis still reaches index 84, which is 74 days ahead of today;
        // day() accepts the negative count.
        assertEquals(day(10 - 84), label(weight, 84));
        assertEquals("", label(weight, 85));
    }

    @Test
    public void dietChartLevelsFromAmountsAndScores() throws Exception {
        ApiServer.User user = user("13970070003", 10, 22);
        server().addMeal(user, 3, 2, 3);
        server().addMeal(user, 3, 1, 1);
        server().addMeal(user, 2, 1, 3);
        server().addMeal(user, 1, 1, 1);
        ApiServer.Dietary empty = new ApiServer.Dietary();
        empty.date = day(0);
        user.dietary.put(empty.date, empty);
        Chart<?> diet = chart(openTab(), R.id.dietChart);
        // There is one point per day with a record, in date order from three days ago to today.
        // Today's record holds no meals, yet it still gets a point at 1.0.
        assertEquals("0.0:2.0,1.0:3.0,2.0:1.0,3.0:1.0", points(diet, 0));
        assertEquals(day(3), label(diet, 0));
        assertEquals(day(0), label(diet, 3));
    }

    /** Finished days the step service counted go up once; today's count is still growing and waits. */
    @Test
    public void stepsChartAndSyncOfCountedDays() throws Exception {
        ApiServer.User user = user("13970070004", 5, 22);
        server().addSteps(user, 3, 5000);
        HostApp.stepService.getSharedPreferences("today_step", 0).edit()
                .putInt(day(2), 4321).putInt(day(0), 777).commit();
        Chart<?> steps = chart(openTab(), R.id.stepsChart);
        // At first only the server's record is plotted; the days counted on the device are not in
        // the chart yet.
        assertEquals("0.0:5000.0", points(steps, 0));
        assertEquals(day(3), label(steps, 0));
        // The upload of counted days runs in the background after the tab opens, so the test polls
        // for the record.
        waitUntil(() -> user.steps.containsKey(day(2)));
        assertEquals(4321, user.steps.get(day(2)).steps);
        // The sync reports the id of the server's record from three days ago, the only one it held
        // before this upload.
        assertEquals(user.steps.get(day(3)).id, server().lastSyncId);
        assertFalse(user.steps.containsKey(day(0)));
        int uploads = Collections.frequency(server().calls, "/api/task/uploadsteps");

        // A second opening shows the uploaded day, and the upload count taken above must not grow.
        steps = chart(openTab(), R.id.stepsChart);
        assertEquals("0.0:5000.0,1.0:4321.0", points(steps, 0));
        Thread.sleep(500); // time for an upload, were one sent
        assertEquals(uploads, Collections.frequency(server().calls, "/api/task/uploadsteps"));
    }

    @Test
    public void serverErrorEmptiesTheChartsAndSaysSoOnce() throws Exception {
        user("13970070005", 5, 22);
        // Each history endpoint fails with status 500 exactly once, so all three loads of the
        // first opening fail.
        for (String history : new String[]{"weight", "dietary", "steps"}) {
            server().failOnce("/api/task/get" + history + "history", 500);
        }
        DataFragment tab = open();
        waitUntil(() -> ShadowToast.showedToast("数据加载失败"));
        Thread.sleep(500); // the other two failures arrive
        waitUntil(() -> true);
        for (int id : new int[]{R.id.weightChart, R.id.dietChart, R.id.stepsChart}) {
            // Each failed load leaves its chart's data null.
            assertNull(chart(tab, id).getData());
        }
        int told = 0;
        // This counts matching toasts among all the toasts shown, because the latest toast alone
        // cannot prove that three failures produced only one.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            told += "数据加载失败".equals(ReflectionHelpers.getField(Shadow.extract(toast), "text")) ? 1 : 0;
        }
        assertEquals(1, told);
    }

    /** A user of 80 kg with that BMI, registered that many days ago and signed in. */
    private static ApiServer.User user(String mobile, int registeredDaysAgo, double bmi) {
        ApiServer.User user = signIn(mobile, registeredDaysAgo);
        // Weight is in grams, matching the 80.0 kg start of the reference curve.
        user.weight = 80000;
        user.bmiValue = bmi;
        return user;
    }

    /** Starts the app on MainActivity and opens the data tab once its pages are set up. */
    private static DataFragment open() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is selected only once the fragment's view exists; before that, chart() would
        // have no view to search.
        waitUntil(() -> activity.getDataFragment() != null && activity.getDataFragment().getView() != null);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_data);
        return (DataFragment) activity.getDataFragment();
    }

    /** The tab, once all three charts have their data. */
    private static DataFragment openTab() throws Exception {
        DataFragment tab = open();
        // The test polls until every chart has data, because the three histories load
        // independently.
        waitUntil(() -> chart(tab, R.id.weightChart).getData() != null && chart(tab, R.id.dietChart).getData() != null
                && chart(tab, R.id.stepsChart).getData() != null);
        return tab;
    }

    private static Chart<?> chart(DataFragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    private static String points(Chart<?> chart, int set) {
        // Entries are written as x:y pairs joined by commas, so an empty set yields an empty
        // string.
        IDataSet data = chart.getData().getDataSetByIndex(set);
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < data.getEntryCount(); i++) {
            points.append(i > 0 ? "," : "").append(data.getEntryForIndex(i).getX()).append(':').append(data.getEntryForIndex(i).getY());
        }
        return points.toString();
    }

    /** First and last point of the reference curve, one decimal. */
    private static String ends(Chart<?> chart) {
        IDataSet reference = chart.getData().getDataSetByIndex(1);
        return String.format("%.1f %.1f", reference.getEntryForIndex(0).getY(),
                reference.getEntryForIndex(reference.getEntryCount() - 1).getY());
    }

    private static String label(Chart<?> chart, int index) {
        // The index is passed as the axis value, which lets a test ask for an index past the range
        // and get the formatter's empty label.
        return chart.getXAxis().getValueFormatter().getFormattedValue(index, chart.getXAxis());
    }

    /**
     * Returns the local calendar date as yyyy-MM-dd; a negative count gives a future day.
     */
    private static String day(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }
}
