/*
 * Tests the filter feature. FilterManager's selection rules are checked on a three-section
 * collection, and FilterDialogFragment is shown as a bottom sheet that lists the sections in a
 * three-column staggered grid. StickyBottomSheet's fixed bottom bar is checked too. The shared
 * listener appends each callback to told, so one list assertion covers both the call order and the
 * arguments. collection() builds a new collection on every call, so no manager or sheet shares
 * selection state with another.
 */
package com.lanlalin.center.view.widget.filter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanlalin.center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * Callback log, in call order, cleared by hand between sheets.
     */
    private final List<String> told = new ArrayList<>();
    private final FilterSelectListener listener = new FilterSelectListener() {
        public void onReset() { told.add("reset"); }
        public void onConfirmed(List<? extends List<Integer>> selected) { told.add("confirmed " + selected); }
        public void onClosed() { told.add("closed"); }
        public void onDismissed() { told.add("dismissed"); }
    };

    /** Gender (single), languages (multi, with "all"), games (multi, with "all"). */
    static FilterCollection collection() {
        // LinkedHashMap keeps the insertion order es, en, fr, so the assertions can show the keys
        // come out reordered.
        Map<String, String> languages = new LinkedHashMap<>();
        languages.put("es", "Español"); languages.put("en", "English"); languages.put("fr", "Français");
        Map<String, String> games = new LinkedHashMap<>();
        games.put("g1", "Bed Wars"); games.put("g2", "Sky Wars"); games.put("g3", "Egg Wars");
        FilterCondition.Companion c = FilterCondition.Companion;
        return new FilterCollection(new ArrayList<>(List.of(
                new FilterSection("Gender", c.createGenderCondition("Male", "Female"), false),
                new FilterSection("Language", c.createLanguageCondition(languages, "All languages"), true),
                new FilterSection("Games", c.createGameCondition(games, "All games"), true))));
    }

    @Test
    public void conditionsAndEachSectionsSelectionRule() {
        var s = collection().getSections();
        assertEquals(List.of("Male", "Female"), s.get(0).getCondition().getValues());
        assertEquals(List.of("", "en", "es", "fr"), s.get(1).getCondition().getKeys()); // "all", then the user's own
        assertEquals(List.of("", "g1", "g2", "g3"), s.get(2).getCondition().getKeys());
        List<Integer> expanded = new ArrayList<>();
        // The third argument receives the section index whenever a header is tapped; expanded
        // collects those indices.
        var m = new FilterManager(collection(), listener, expanded::add);
        // Position 0 of each list is the header, so tapping position p selects index p-1: tapping
        // 2 (Female) gives {1}.
        tap(m, 0, 1); tap(m, 0, 2);
        assertEquals(Set.of(1), m.getAllSelected().get(0)); // single: the last tap wins
        tap(m, 1, 2); tap(m, 1, 3);
        assertEquals(Set.of(1, 2), m.getAllSelected().get(1)); // multi: taps add
        tap(m, 1, 1);
        assertEquals(Set.of(0), m.getAllSelected().get(1)); // "all" excludes the others
        tap(m, 1, 2);
        assertEquals(Set.of(1), m.getAllSelected().get(1)); // and another item excludes "all"
        tap(m, 1, 2);
        assertEquals(Set.of(), m.getAllSelected().get(1)); // a second tap deselects
        tap(m, 2, 0); // a header toggles its section, selecting nothing (so no -1 below)
        assertEquals(List.of(2), expanded);
        // Calling mulSelect on every entry, the header included, leaves all four indices selected,
        // "all" as well.
        for (FilterItemVM vm : m.getList(2)) vm.mulSelect();
        assertEquals(Set.of(0, 1, 2, 3), m.getAllSelected().get(2));
        assertTrue(m.getList(2).get(1).getSelected().get());
    }

    /**
     * Runs the row's click command directly, without any view.
     */
    private static void tap(FilterManager m, int section, int position) {
        m.getList(section).get(position).getOnFilterClicked().execute();
    }

    @Test
    public void sheetShowsSectionsAndReportsTheChoice() {
        // The 0.5f height ratio makes the list half the screen; the default, checked on the second
        // sheet, is 0.7 of it.
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        var sheet = FilterDialogFragment.Companion.newInstance(collection(), listener, 0.5f);
        sheet.show(activity.getSupportFragmentManager(), "filter");
        idle();
        var rv = sheet.getRecyclerView();
        assertEquals(3, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(screen / 2, rv.getLayoutParams().height);
        // 13 rows: 3 headers plus 2 genders plus 4 languages (with "all") plus 4 games (with
        // "all").
        assertEquals(13, rv.getAdapter().getItemCount());
        View header = at(rv, 0);
        assertEquals("Gender", text(header));
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) header.getLayoutParams()).isFullSpan());

        // Position 2 is Female: header at 0, Male at 1.
        View female = at(rv, 2);
        female.performClick();
        idle();
        assertTrue(female.isSelected());
        // The first header click collapses Gender, so "Language" moves to position 1; the second
        // click expands it again. Female stays selected throughout.
        for (String next : new String[] {"Language", "Male"}) { // Gender collapses, then expands
            at(rv, 0).performClick();
            idle();
            assertEquals(next, text(at(rv, 1)));
        }
        assertTrue(at(rv, 2).isSelected());
        sheet.resetData(1);
        sheet.updateMultiData(2);
        sheet.updateSelectTagsData(0, null, listener);
        // After these three updates the adapter holds 10 rows, and the selection reported on
        // confirm has two entries.
        assertEquals(10, rv.getAdapter().getItemCount());

        sheet.getDialog().findViewById(R.id.btn_reset).performClick();
        sheet.getDialog().findViewById(R.id.btn_sure).performClick();
        idle();
        // Reset reports at once; sure reports dismissed before confirmed.
        assertEquals(List.of("reset", "dismissed", "confirmed [[0], [0, 1, 2, 3]]"), told);

        told.clear();
        var other = FilterDialogFragment.Companion.newInstance(collection(), listener);
        other.show(activity.getSupportFragmentManager(), "filter2");
        idle();
        assertEquals((int) (screen * 0.7f), other.getRecyclerView().getLayoutParams().height);
        other.getView().findViewById(R.id.btn_close).performClick();
        idle();
        // The close button also reports dismissed before closed.
        assertEquals(List.of("dismissed", "closed"), told);
    }

    @Test
    public void stickyBottomLayoutSitsUnderTheWrappedSheet() {
        var sheet = FilterDialogFragment.Companion.newInstance(collection(), listener);
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        idle();
        var d = sheet.getDialog();
        View bottom = (View) d.findViewById(R.id.btn_sure).getParent();
        assertSame(d.findViewById(com.google.android.material.R.id.container), bottom.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
        View coordinator = d.findViewById(com.google.android.material.R.id.coordinator);
        assertTrue(bottom.getMeasuredHeight() > 0);
        assertEquals(bottom.getMeasuredHeight(), ((ViewGroup.MarginLayoutParams) coordinator.getLayoutParams()).bottomMargin);
        View sheetView = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, sheetView.getLayoutParams().height);
        assertEquals(sheet.getView().getMeasuredHeight(), BottomSheetBehavior.from(sheetView).getPeekHeight());
    }

    /** A sticky layout whose first button's text wraps over several lines at the sheet's width. */
    public static class WrappingSheet extends com.lanlalin.center.view.widget.StickyBottomSheet {
        /**
         * Uses the reset/sure button layout as the sticky bar, and the overridden onCreateView
         * returns an empty view as the sheet body.
         */
        public int getStickBottomLayout() { return R.layout.cancel_sure_btns; }
        public void onBottomLayoutInflated(View layout) {
            ((TextView) layout.findViewById(R.id.btn_reset)).setText("Reset every choice in every section of this filter to how it was");
        }
        public View onCreateView(LayoutInflater inflater, ViewGroup group, android.os.Bundle state) { return new View(inflater.getContext()); }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays text out in lines
    public void stickyLayoutWithWrappingTextGetsItsWholeHeightAsMargin() {
        var sheet = new WrappingSheet();
        sheet.show(activity.getSupportFragmentManager(), "wrapping");
        idle();
        View bottom = (View) sheet.getDialog().findViewById(R.id.btn_sure).getParent();
        View coordinator = sheet.getDialog().findViewById(com.google.android.material.R.id.coordinator);
        assertEquals(bottom.getHeight(), ((ViewGroup.MarginLayoutParams) coordinator.getLayoutParams()).bottomMargin);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static View at(RecyclerView rv, int p) {
        // Works only for rows currently laid out; any other position gives no holder.
        return rv.findViewHolderForAdapterPosition(p).itemView;
    }

    /**
     * 100 ms of main-looper time lets posted work, such as the fragment transaction and click
     * handling, run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
