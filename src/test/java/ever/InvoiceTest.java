/*
 * Exercises the new-invoice view, which holds two independent invoice forms; the second form's
 * controls have fx:ids ending in 1. rows() reseeds two customers (ids 4 and 5) and their vehicles
 * (ids 7 and 8) before every test, so the car_id and owner_id on saved headings can be checked
 * directly. Each test types into fields, fires a form's buttons, and then reads labels, the line
 * tables and the invoice_heading rows written to the shared SQLite file. close() hides every
 * window afterwards.
 */
package ever;

import static org.junit.jupiter.api.Assertions.*;

import Control.Invoice_body;
import MelraTo.Invoice;

import com.jfoenix.controls.JFXDatePicker;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvoiceTest extends Fx {
    static final String VIEW = "/MelraTo/NewInvoice.fxml";

    @BeforeEach
    void rows() throws Exception {
        // Emptying invoice_heading before each test lets the save test count heading rows from
        // zero.
        for (String table : new String[] {"customers", "vehicles", "invoice_heading"}) {
            sql(SQLITE, "DELETE FROM " + table);
        }
        sql(SQLITE, "INSERT INTO customers (id, title, name, id_number, phone_1, phone_2, email, adress) VALUES (4, 'Mr', 'John Banda', '63-1', '0771', '0772', 'j@x', '1 Main Rd'), (5, 'Ms', 'Ruth Moyo', '63-2', '0781', '', 'r@x', '2 Side St')");
        // Each vehicle's customer_id points at one seeded customer, and a search by registration
        // reaches the owner through it.
        sql(SQLITE, "INSERT INTO vehicles (id, name, regnumber, customer_id) VALUES (7, 'Corolla', 'ABC123', 4), (8, 'Hilux', 'XYZ789', 5)");
    }

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    @SuppressWarnings("unchecked")
    static List<Invoice> lines(Map<String, Object> ns, String table) {
        return ((TableView<Invoice>) ns.get(table)).getItems();
    }

    @Test
    void searchFillsTheOwnerLabels() throws Exception {
        Map<String, Object> ns = open(VIEW);
        // The handles are counted after open, so only the search's own connection is measured.
        long handles = sqliteHandles();
        type(ns, "txtcustomer", "ABC123");
        fire(ns, "btnsearch");
        assertEquals("Name and ID: Mr John Banda - 63-1", text(ns, "lblcustomername"));
        // The label joins phone_1 and phone_2 with " , ".
        assertEquals("Phone number: 0771 , 0772", text(ns, "lblcustomerphone"));
        assertEquals("Address: 1 Main Rd", text(ns, "lblcustomeraddress"));
        assertEquals("Email: j@x", text(ns, "lblcustomeremail"));
        assertEquals(handles, sqliteHandles(), "the search closes its connection");
    }

    @Test
    void linesAddUpAndAnEmptyFieldAddsNothing() throws Exception {
        Map<String, Object> ns = open(VIEW);
        type(ns, "txtquantity", "3", "txtdescription", "Oil", "txtprice", "12.5");
        fire(ns, "btnaddtotable");
        type(ns, "txtquantity", "2", "txtdescription", "Filter", "txtprice", "10");
        fire(ns, "btnaddtotable");
        // This third entry has an empty description. It must add no line and must leave the typed
        // values in place.
        type(ns, "txtquantity", "1", "txtdescription", "", "txtprice", "4");
        fire(ns, "btnaddtotable");
        assertEquals(2, lines(ns, "table_invoice_body").size());
        // First line: 3 × 12.5 = 37.5. Invoice total: 37.5 + 2 × 10 = 57.5. Quantity: 3 + 2 = 5.
        // Distinct items: 2, because the rejected entry counts nowhere.
        assertEquals(37.5, lines(ns, "table_invoice_body").get(0).getTotal());
        assertEquals("57.5", text(ns, "lblinvoicetotal"));
        assertEquals("5", text(ns, "lbltotalitemsbought_quantity"));
        assertEquals("2", text(ns, "lbltotal_distinct_items"));
        assertEquals("1", text(ns, "txtquantity"), "a rejected entry stays to be mended");
    }

    @Test
    void quickConvertSetsTheRateAndConvertsEitherWay() throws Exception {
        Map<String, Object> ns = open(VIEW);
        type(ns, "txtcustomer", "ABC123");
        fire(ns, "btnsearch");
        // Opening the conversion pane must not clear the owner labels that the search just filled.
        fire(ns, "btnquickconvert");
        assertTrue(((Node) ns.get("pnlconvert")).isVisible());
        assertEquals("Name and ID: Mr John Banda - 63-1", text(ns, "lblcustomername"), "the owner's name stays");
        fire(ns, "btncancelconversion");
        assertFalse(((Node) ns.get("pnlconvert")).isVisible());
        fire(ns, "btnquickconvert");
        // With rate 10 for USD and 2 for ZAR, converting 3 is expected to give 15.0 to USD and 0.6
        // to ZAR. These values fit 3 × 10 / 2 and 3 × 2 / 10.
        type(ns, "txtcurrency_a_constant", "10", "txtcurrency_b_constant", "2", "txtcurrency_a_name", "USD", "txtcurrency_b_name", "ZAR");
        fire(ns, "btndonesettingconversion");
        assertFalse(((Node) ns.get("pnlconvert")).isVisible());
        @SuppressWarnings("unchecked")
        ComboBox<String> to = (ComboBox<String>) ns.get("cmbconvert_to");
        // Done loads the two typed names into the target box in order, a then b.
        assertEquals(List.of("USD", "ZAR"), to.getItems());
        type(ns, "txtamount_to_convert", "3");
        fx(() -> to.setValue("USD"));
        fire(ns, "btnconvert");
        assertEquals("15.0", text(ns, "txtamount_to_convert12"));
        fx(() -> to.setValue("ZAR"));
        fire(ns, "btnconvert");
        assertEquals("0.6", text(ns, "txtamount_to_convert12"));
    }

    @Test
    void savedInvoiceIsOneRowWithItsDateAsTextTheFormStartsAgainAndTheDashboardShowsIt() throws Exception {
        Map<String, Object> ns = open(VIEW);
        type(ns, "txtcustomer", "ABC123");
        fire(ns, "btnsearch");
        // Three 1 × 9 lines are added, but the save must still write a single heading row.
        for (String item : new String[] {"Oil", "Filter", "Wiper"}) {
            type(ns, "txtquantity", "1", "txtdescription", item, "txtprice", "9");
            fire(ns, "btnaddtotable");
        }
        // The date is set on the picker, and the saved date column should hold its ISO text.
        fx(() -> ((JFXDatePicker) ns.get("txtdate")).setValue(LocalDate.of(2026, 3, 4)));
        fire(ns, "btnsaveinvoice");
        assertEquals(1, value(SQLITE, "SELECT COUNT(*) FROM invoice_heading"), "one heading row for three lines");
        assertEquals("2026-03-04", value(SQLITE, "SELECT date FROM invoice_heading WHERE car_id = 7 AND owner_id = 4"));
        // After a save the form empties its lines and total, so the next invoice starts from zero:
        // 2 × 5 = 10.0, with one distinct item.
        assertTrue(lines(ns, "table_invoice_body").isEmpty());
        assertEquals("", text(ns, "lblinvoicetotal"));
        type(ns, "txtquantity", "2", "txtdescription", "Pads", "txtprice", "5");
        fire(ns, "btnaddtotable");
        assertEquals("10.0", text(ns, "lblinvoicetotal"), "the next invoice counts its own lines");
        assertEquals("1", text(ns, "lbltotal_distinct_items"));
        // Saving again, with no new search and no new date, adds a second heading row.
        fire(ns, "btnsaveinvoice");
        assertEquals(2, value(SQLITE, "SELECT COUNT(*) FROM invoice_heading"));
        @SuppressWarnings("unchecked")
        TableView<Invoice_body> invoices = (TableView<Invoice_body>) open("/Control/Dashboard.fxml").get("tableinvoice");
        assertEquals("2026-03-04", invoices.getItems().get(0).getDate());
    }

    @Test
    void secondFormSearchesAddsConvertsAndSavesWithItsOwnControls() throws Exception {
        Map<String, Object> ns = open(VIEW);
        type(ns, "txtcustomer", "ABC123");
        fire(ns, "btnsearch");
        type(ns, "txtquantity", "1", "txtdescription", "Oil", "txtprice", "9");
        fire(ns, "btnaddtotable");
        // The second form is searched after the first form already holds a line. This checks that
        // neither form's owner labels or line table change the other's.
        type(ns, "txtcustomer1", "XYZ789");
        fire(ns, "btnsearch1");
        assertEquals("Name and ID: Ms Ruth Moyo - 63-2", text(ns, "lblcustomername1"));
        assertEquals("Email: r@x", text(ns, "lblcustomeremail1"));
        assertEquals("Name and ID: Mr John Banda - 63-1", text(ns, "lblcustomername"));
        type(ns, "txtquantity1", "2", "txtdescription1", "Pads", "txtprice1", "5");
        fire(ns, "btnaddtotable1");
        assertEquals("10.0", text(ns, "lblinvoicetotal1"), "the second form counts its own lines");
        assertEquals(1, lines(ns, "table_invoice_body1").size());
        assertEquals(1, lines(ns, "table_invoice_body").size());
        fire(ns, "btnquickconvert1");
        fire(ns, "btncancelconversion1");
        assertFalse(((Node) ns.get("pnlconvert1")).isVisible());
        fire(ns, "btnquickconvert1");
        type(ns, "txtcurrency_a_constant1", "10", "txtcurrency_b_constant1", "2", "txtcurrency_a_name1", "USD", "txtcurrency_b_name1", "ZAR");
        fire(ns, "btndonesettingconversion1");
        @SuppressWarnings("unchecked")
        ComboBox<String> to = (ComboBox<String>) ns.get("cmbconvert_to1");
        assertEquals(List.of("USD", "ZAR"), to.getItems());
        type(ns, "txtamount_to_convert1", "3");
        fx(() -> to.setValue("USD"));
        fire(ns, "btnconvert1");
        assertEquals("15.0", text(ns, "txtamount_to_convert121"));
        fx(() -> to.setValue("ZAR"));
        fire(ns, "btnconvert1");
        assertEquals("0.6", text(ns, "txtamount_to_convert121"));
        // The first form's result field stays empty, because the second form's convert writes only
        // to its own field.
        assertEquals("", text(ns, "txtamount_to_convert12"));
        fx(() -> ((JFXDatePicker) ns.get("txtdate1")).setValue(LocalDate.of(2026, 5, 6)));
        fire(ns, "btnsaveinvoice1");
        assertEquals("2026-05-06", value(SQLITE, "SELECT date FROM invoice_heading WHERE car_id = 8 AND owner_id = 5"));
        // The first form saves after the second one, with a different date. Each heading row must
        // carry its own form's vehicle and owner: 7 and 4, or 8 and 5.
        fx(() -> ((JFXDatePicker) ns.get("txtdate")).setValue(LocalDate.of(2026, 5, 7)));
        fire(ns, "btnsaveinvoice");
        assertEquals("2026-05-07", value(SQLITE, "SELECT date FROM invoice_heading WHERE car_id = 7 AND owner_id = 4"), "each form saves its own vehicle");
    }
}
