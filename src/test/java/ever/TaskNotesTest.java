/*
 * Tests the task window loaded from setTimers.fxml against a SQLite tasks table that is reset
 * before each test to one open task dated today and one dated five days later. Each test reads
 * named nodes from the map that open returns, drives buttons, date pickers and text fields, then
 * checks both the stored rows and the task names shown. listed turns the list's items into their
 * label texts, so a single assertion covers both which tasks are shown and their order.
 */
package ever;

import static org.junit.jupiter.api.Assertions.*;

import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXListView;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaskNotesTest extends Fx {
    static final LocalDate TODAY = LocalDate.now();
    /**
     * Five days ahead, so the Tyres row never shows in today's listing and the two rows can be
     * told apart.
     */
    static final LocalDate LATER = TODAY.plusDays(5);

    @BeforeEach
    void rows() throws Exception {
        // Clearing first means each test sees exactly the two seeded rows, whatever an earlier
        // test saved.
        sql(SQLITE, "DELETE FROM tasks");
        sql(SQLITE, "INSERT INTO tasks (date, task_name, description, status) VALUES (?, 'Oil', 'change oil', 0), (?, 'Tyres', 'rotate', 0)",
                TODAY.toString(), LATER.toString());
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    @SuppressWarnings("unchecked")
    static List<String> listed(Map<String, Object> ns) {
        // Assumes every list item is a Pane whose first child is a Label; any other item layout
        // fails with a ClassCastException.
        return ((JFXListView<Pane>) ns.get("listtasks")).getItems().stream()
                .map(pane -> ((Label) pane.getChildren().get(0)).getText()).collect(Collectors.toList());
    }

    @Test
    void windowListsTodaysTasks() throws Exception {
        // Only Oil is listed because Tyres carries LATER's date.
        assertEquals(List.of("Oil"), listed(open("/ValraTia/setTimers.fxml")));
    }

    @Test
    void newTaskIsSavedWithItsDateAsTextAndListedForToday() throws Exception {
        // Counted before the window opens, so the later equality proves that the listing and the
        // save leave no extra SQLite handles open.
        long handles = sqliteHandles();
        Map<String, Object> ns = open("/ValraTia/setTimers.fxml");
        fire(ns, "btnnewtask");
        assertTrue(((Node) ns.get("stacktask")).isVisible());
        fx(() -> ((JFXDatePicker) ns.get("txtdate1")).setValue(TODAY));
        type(ns, "txttaskname", "Brakes", "txttaskdescription", "pads");
        fire(ns, "btnsavetask");
        assertEquals(handles, sqliteHandles(), "the list and the save close their connections");
        // The date is checked against LocalDate's ISO text, so the column must hold that string
        // form.
        assertEquals(TODAY.toString(), value(SQLITE, "SELECT date FROM tasks WHERE task_name = 'Brakes' AND status = 0"));
        assertEquals("", text(ns, "txttaskname"));
        fire(ns, "btncancel_save");
        assertFalse(((Node) ns.get("stacktask")).isVisible());
        // A freshly opened window shows the new row after Oil, since both are dated today.
        assertEquals(List.of("Oil", "Brakes"), listed(open("/ValraTia/setTimers.fxml")));
    }

    @Test
    void saveWithNoDatePickedWritesNothingAndKeepsTheText() throws Exception {
        Map<String, Object> ns = open("/ValraTia/setTimers.fxml");
        fire(ns, "btnnewtask");
        type(ns, "txttaskname", "Nodate");
        fire(ns, "btnsavetask");
        // With no date picked nothing is written, and the typed name stays so the user can pick a
        // date and save again.
        assertNull(value(SQLITE, "SELECT id FROM tasks WHERE task_name = 'Nodate'"));
        assertEquals("Nodate", text(ns, "txttaskname"));
    }

    @Test
    void findDateListsThatDatesTasksInPlaceOfTodays() throws Exception {
        Map<String, Object> ns = open("/ValraTia/setTimers.fxml");
        // txtdate is the search picker, separate from txtdate1 in the new-task pane.
        fx(() -> ((JFXDatePicker) ns.get("txtdate")).setValue(LATER));
        fire(ns, "btnfinddate");
        assertEquals(List.of("Tyres"), listed(ns));
    }
}
