/*
 * Drives two parallel invoice forms, the unsuffixed controls and the ones ending in 1, through
 * shared helpers that take each form's controls as arguments. For each form, a search by
 * registration number reads the owner from the SQLite file ever.db and keeps the vehicle and owner
 * ids. Adding lines fills a table and running totals, and saving writes a heading row with the
 * date and those ids and then clears the form. Each form has its own conversion dialog that sets
 * the currency rate used by convert. The rate field is shared, so confirming either dialog
 * replaces the rate both forms convert with.
 */
package MelraTo;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXTextArea;
import com.jfoenix.controls.JFXTextField;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.media.AudioClip;

public class NewInvoiceController implements Initializable {

    /**
     * Set only by a search that matches a row; until then they stay 0, and 0 is what the save
     * writes. cust_id1 and veh_id1 are the second form's.
     */
    int cust_id, veh_id, cust_id1, veh_id1;

    /**
     * Shared by searchowner and saveinvoice; each call overwrites them with a fresh connection,
     * statement and result, and closes the connection once done.
     */
    Connection con = null;
    PreparedStatement pst = null;
    ResultSet rs = null;

    /**
     * Number of lines added to the first form since its last save; saveinvoice writes only when
     * this is above zero.
     */
    int distinct_items;
    /**
     * One rate for both forms, set to constant a divided by constant b by whichever conversion
     * dialog was confirmed last.
     */
    Double rate;
    /**
     * Totals of the first form's lines since its last save; the fields ending in 1 are the second
     * form's.
     */
    Double invoice_total;
    /**
     * Sum of the quantities on the first form's lines, not the number of lines.
     */
    int invoice_items;
    Double invoice_total1;
    int invoice_items1, distinct_items1;
    /**
     * Rows of the second form's table; bound to table_invoice_body1 on the first add.
     */
    ObservableList<Invoice> invoice_body_list1 = FXCollections.observableArrayList();
    @FXML
    private TextField txtamount_to_convert;
    @FXML
    private TextField txtamount_to_convert12;
    @FXML
    private ComboBox<String> cmbconvert_to;
    @FXML
    private Button btnconvert;
    @FXML
    private JFXButton btnquickconvert;
    @FXML
    private Label lblinvoicenumber;
    @FXML
    private TextField txtcustomer;
    @FXML
    private JFXDatePicker txtdate;
    @FXML
    private JFXButton btnsearch;
    @FXML
    private Label lblcustomername;
    @FXML
    private Label lblcustomeraddress;
    @FXML
    private Label lblcustomerphone;
    @FXML
    private Label lblcustomeremail;
    @FXML
    private TableView<Invoice> table_invoice_body;

    @FXML
    private TableColumn<Invoice, Integer> colm_quantity;

    @FXML
    private TableColumn<Invoice, String> colm_description;

    @FXML
    private TableColumn<Invoice, Double> colm_unitprice;

    @FXML
    private TableColumn<Invoice, Double> colm_total;

    @FXML
    private JFXTextField txtquantity;

    @FXML
    private JFXTextArea txtdescription;

    @FXML
    private JFXTextField txtprice;

    @FXML
    private JFXButton btnaddtotable;

    @FXML
    private Label lblinvoicetotal;

    @FXML
    private Label lbltotalitemsbought_quantity;

    @FXML
    private JFXButton btnsaveinvoice;

    @FXML
    private StackPane pnlconvert;

    /**
     * Replaced by a new dialog every time btnquickconvert_click runs; the done and cancel handlers
     * close whichever dialog was built last.
     */
    @FXML
    private JFXDialog dialograte;

    @FXML
    private Pane paneconvert;

    @FXML
    private JFXButton btndonesettingconversion;

    @FXML
    private JFXButton btncancelconversion;

    @FXML
    private TextField txtcurrency_a_constant;

    @FXML
    private TextField txtcurrency_b_constant;

    @FXML
    private TextField txtcurrency_a_name;

    @FXML
    private TextField txtcurrency_b_name;

    @FXML
    private Label lblrate;
    @FXML
    private Label table_quotation_heading;
    @FXML
    private TextField txtamount_to_convert1;
    @FXML
    private ComboBox<String> cmbconvert_to1;
    @FXML
    private Button btnconvert1;
    @FXML
    private TextField txtcustomer1;
    @FXML
    private JFXDatePicker txtdate1;
    @FXML
    private JFXButton btnsearch1;
    @FXML
    private Label lblcustomername1;
    @FXML
    private Label lblcustomeraddress1;
    @FXML
    private Label lblcustomerphone1;
    @FXML
    private Label lblcustomeremail1;

    @FXML
    private TableColumn<Invoice, Integer> colm_quantity1;

    @FXML
    private TableColumn<Invoice, String> colm_description1;

    @FXML
    private TableColumn<Invoice, Double> colm_unitprice1;

    @FXML
    private TableColumn<Invoice, Double> colm_total1;

    @FXML
    private JFXTextField txtquantity1;

    @FXML
    private JFXTextArea txtdescription1;

    @FXML
    private JFXTextField txtprice1;

    @FXML
    private JFXButton btnaddtotable1;

    @FXML
    private Label lblinvoicetotal1;

    @FXML
    private Label lbltotalitemsbought_quantity1;

    @FXML
    private Label lblstatus;


    /**
     * Rows of the first form's table; setItems binds it on the first add, and later adds show
     * through the same list.
     */
    ObservableList<Invoice> invoice_body_list = FXCollections.observableArrayList();
    @FXML
    private Label lbltotal_distinct_items;
    @FXML
    private Label lbltotal_distinct_items1;
    @FXML
    private TextField txtamount_to_convert121;
    @FXML
    private JFXButton btnquickconvert1;
    @FXML
    private Label lblinvoicenumber1;
    @FXML
    private TableView<Invoice> table_invoice_body1;

    @FXML
    private JFXButton btnsaveinvoice1;

    @FXML
    private StackPane pnlconvert1;

    @FXML
    private JFXDialog dialograte1;

    @FXML
    private Pane paneconvert1;

    @FXML
    private JFXButton btndonesettingconversion1;

    @FXML
    private JFXButton btncancelconversion1;

    @FXML
    private TextField txtcurrency_a_constant1;

    @FXML
    private TextField txtcurrency_b_constant1;

    @FXML
    private TextField txtcurrency_a_name1;

    @FXML
    private TextField txtcurrency_b_name1;

    @FXML
    private Label lblrate1;

    /**
     * Left empty: the cell factories and table items are set on each add instead, so both tables
     * stay blank until a line is added.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void btnconvert_click(ActionEvent event) {
        // Converts on the first form and writes the result to txtamount_to_convert12.
        convert(txtamount_to_convert, cmbconvert_to, txtcurrency_a_name, txtcurrency_b_name, txtamount_to_convert12);
    }

    /**
     * rate is a/b from the dialog. With constants 10 and 2, rate is 5: converting 3 to currency A
     * gives 15, to currency B gives 0.6. If both names are equal, the A branch wins. A name
     * matching neither does nothing, and an empty combo value throws NullPointerException. Each
     * form passes its own controls.
     */
    private void convert(TextField txtamount_to_convert, ComboBox<String> cmbconvert_to, TextField txtcurrency_a_name,
            TextField txtcurrency_b_name, TextField txtamount_to_convert12) {
        // Compares against the dialog's name fields as they read now: editing a name after
        // confirming can make neither branch match, and then nothing is written.
        if (cmbconvert_to.getValue().equals(txtcurrency_a_name.getText())) {
            Double r = Double.parseDouble(txtamount_to_convert.getText()) * rate;
            txtamount_to_convert12.setText(r.toString());
        } else if (cmbconvert_to.getValue().equals(txtcurrency_b_name.getText())) {
            Double r = Double.parseDouble(txtamount_to_convert.getText()) / rate;
            txtamount_to_convert12.setText(r.toString());
        }

    }

    @FXML
    private void btnquickconvert_click(ActionEvent event) {
        // The stack pane must be visible before the dialog is shown inside it; cancel and done
        // hide it again.
        pnlconvert.setVisible(true);
        dialograte = new JFXDialog(pnlconvert, paneconvert, JFXDialog.DialogTransition.RIGHT);
        // Clicking the overlay leaves the dialog open; done or cancel close it.
        dialograte.setOverlayClose(false);
        dialograte.show();
        System.out.println("I dont feel good but my trigger had it");
    }

    @FXML
    private void btnsearch_click(ActionEvent event) throws SQLException {
        // ids comes back as {vehicle id, owner id}. On no match the fields keep their earlier
        // values, so a later save uses the previous customer's ids, or 0 if nothing has matched
        // yet.
        int[] ids = searchowner(txtcustomer, lblcustomername, lblcustomerphone, lblcustomeraddress, lblcustomeremail);
        if (ids != null) {
            veh_id = ids[0];
            cust_id = ids[1];
        }
    }

    /**
     * Looks up the owner by the registration number typed in txtcustomer. Only the first joined
     * row is used: it returns that row's vehicle and owner ids. With no match, the labels keep
     * their old values and it returns null. Each form passes its own controls.
     */
    private int[] searchowner(TextField txtcustomer, Label lblcustomername, Label lblcustomerphone,
            Label lblcustomeraddress, Label lblcustomeremail) throws SQLException {
        int[] ids = null;
        // Joins vehicles to their owner through the WHERE clause; the aliases cust_id and veh_id
        // and the column names are read by name below, so they must match.
        String customers = "SELECT customers.title,\n"
                + "       customers.name,\n"
                + "       customers.id_number,\n"
                + "       customers.phone_1,\n"
                + "       customers.phone_2,\n"
                + "       customers.email,\n"
                + "       customers.adress,\n"
                + "       (vehicles.customer_id) as cust_id," + "          (vehicles.id) as veh_id\n"
                + "  FROM vehicles,\n"
                + "       customers\n"
                + " WHERE customers.id = vehicles.customer_id"
                + "     AND vehicles.regnumber = ? ;";

        // A relative path, so SQLite opens ever.db in the process's working directory and creates
        // it if absent.
        con = DriverManager.getConnection("jdbc:sqlite:ever.db");
        pst = con.prepareStatement(customers);
        // The registration number is bound as a parameter and matched as typed, with no trimming.
        pst.setString(1, txtcustomer.getText());
        rs = pst.executeQuery();

        if (rs.next()) {

            String customername = rs.getString("title") + " " + rs.getString("name") + " - " + rs.getString("id_number");
            System.out.println(customername);
            lblcustomername.setText("Name and ID: " + customername);
            // A NULL phone_2 comes back as null and is concatenated as the text null, so the label
            // ends in ", null".
            String customerphones = rs.getString("phone_1") + " , " + rs.getString("phone_2");
            System.out.println(customerphones);
            lblcustomerphone.setText("Phone number: " + customerphones);
            String customeraddress = rs.getString("adress");
            System.out.println(customeraddress);
            lblcustomeraddress.setText("Address: " + customeraddress);
            String customeremail = rs.getString("email");
            System.out.println(customeremail);
            lblcustomeremail.setText("Email: " + customeremail);
            // Vehicle id first, owner id second; both callers unpack in that order.
            ids = new int[] {rs.getInt("veh_id"), rs.getInt("cust_id")};

        }
        // Closing the connection also releases the statement and result set for this query.
        con.close();
        return ids;
    }

    @FXML
    private void btnaddtotable_click(ActionEvent event) {
        // All three fields must be non-empty, but whitespace-only text passes this check and then
        // fails parsing. A non-number throws NumberFormatException before any total, counter or
        // row changes.
        if (!txtquantity.getText().isEmpty() && !txtprice.getText().isEmpty() && !txtdescription.getText().isEmpty()) {
            // Quantity parses as int, so 1.5 is rejected. Example: price 2.5 and quantity 4 give
            // 10.0.
            double lineTotal = Double.parseDouble(txtprice.getText()) * Integer.parseInt(txtquantity.getText());
            Invoice invoicedata = new Invoice(Integer.parseInt(txtquantity.getText()),
                    txtdescription.getText(), Double.parseDouble(txtprice.getText()),
                    lineTotal);
            // A null or 0.0 total starts over from this line, and for 0.0 that equals adding.
            // Example: a total of 10.0 plus 3 × 1.5 gives 14.5.
            if (invoice_total != null && invoice_total != 0.0) {
                invoice_total = invoice_total + lineTotal;
            } else {
                invoice_total = lineTotal;
            }
            // Both branches amount to adding the quantity, so after quantities 4 and 3 this holds
            // 7.
            if (invoice_items == 0)
            {
                invoice_items = Integer.parseInt(txtquantity.getText());
            } else {
                invoice_items += Integer.parseInt(txtquantity.getText());
            }
            // Counts lines, not unique descriptions: the same description added twice counts 2.
            if (distinct_items == 0) {
                distinct_items = 1;
            } else {
                distinct_items += 1;
            }
            lblinvoicetotal.setText(invoice_total.toString());
            lbltotalitemsbought_quantity.setText(Integer.toString(invoice_items));
            lbltotal_distinct_items.setText(Integer.toString(distinct_items));
            invoice_body_list.add(invoicedata);
            // PropertyValueFactory finds getQuantity, getDescription, getUnitprice and getTotal on
            // Invoice by these names; each add sets the same factories again.
            colm_quantity.setCellValueFactory(new PropertyValueFactory("quantity"));
            colm_description.setCellValueFactory(new PropertyValueFactory("description"));
            colm_unitprice.setCellValueFactory(new PropertyValueFactory("unitprice"));
            colm_total.setCellValueFactory(new PropertyValueFactory("total"));
            table_invoice_body.setItems(invoice_body_list);
            // Inputs are cleared only after a line is added, so a rejected entry stays in place
            // for correction.
            txtquantity.clear();
            txtprice.clear();
            txtdescription.clear();
        } else {
            // Note1.wav is looked up beside the NewInvoiceController class; if the file is not
            // there, getResource gives null and toString throws NullPointerException.
            AudioClip warning = new AudioClip(NewInvoiceController.class.getResource("Note1.wav").toString());
            warning.play();
        }
    }

    @FXML
    private void btnsaveinvoice_click(ActionEvent event) throws SQLException {
        // The reset below runs even when saveinvoice wrote nothing because no lines were added,
        // but not when it throws, since the exception propagates first. The ids are kept, so the
        // next invoice reuses them until another search matches.
        saveinvoice(txtdate, distinct_items, veh_id, cust_id);
        // The saved lines and totals are cleared, so the next invoice starts empty.
        invoice_total = null;
        invoice_items = 0;
        distinct_items = 0;
        invoice_body_list.clear();
        lblinvoicetotal.setText("");
        lbltotalitemsbought_quantity.setText("");
        lbltotal_distinct_items.setText("");
    }

    /**
     * Writes one heading row with the date, vehicle and owner when the invoice has lines. With no
     * lines added, nothing is written. Each form passes its own date picker, line count and ids.
     */
    private void saveinvoice(JFXDatePicker txtdate, int distinct_items, int veh_id, int cust_id) throws SQLException {
        // The parameter shadows the field, so each caller passes its own form's line count. Only
        // the heading row is written; the table's lines are not stored here.
        if (distinct_items > 0) {
            String insert_head = "INSERT INTO invoice_heading (\n"
                    + "                                date,\n"
                    + "                                car_id,\n"
                    + "                                owner_id,\n"
                    + "                                time\n"
                    + "                            )\n"
                    + "                            VALUES (\n"
                    + "                                ?,\n"
                    + "                                ?,\n"
                    + "                                ?,\n"
                    + "                                CURRENT_TIME\n"
                    + "                            );";
            // With no date picked, getValue is null and this throws NullPointerException before the
            // database is opened.
            String date = txtdate.getValue().toString();
            con = DriverManager.getConnection("jdbc:sqlite:ever.db");
            pst = con.prepareStatement(insert_head);
            // LocalDate.toString gives ISO year-month-day text for the date column, and the time
            // column is filled by SQLite's CURRENT_TIME as HH:MM:SS in UTC.
            pst.setString(1, date);
            // The ids are 0 when no search has matched, and are written as 0.
            pst.setInt(2, veh_id);
            pst.setInt(3, cust_id);
            pst.executeUpdate();
            con.close();
        }

    }

    @FXML
    private void btndonesettingconversion_click(ActionEvent event) {
        // Only constant b is checked; an empty or non-numeric constant a passes here and throws
        // NumberFormatException below.
        if (txtcurrency_b_constant.getText().isEmpty()) {
            // play warning sound
            AudioClip warning = new AudioClip(NewInvoiceController.class.getResource("Note1.wav").toString());
            warning.play();
        } else {
            // The dialog is closed and quick convert hidden before parsing, so if parsing throws,
            // the dialog is gone, rate is unchanged and the combo gets no items.
            dialograte.close();
            pnlconvert.setVisible(false);
            // With quick convert hidden this dialog cannot be reopened, so the combo is filled
            // once.
            btnquickconvert.setVisible(false);
            // A b constant of 0 yields Infinity, or NaN when a is also 0, rather than an
            // exception, since this is double division.
            rate = (Double.parseDouble(txtcurrency_a_constant.getText()) / Double.parseDouble(txtcurrency_b_constant.getText()));
            cmbconvert_to.getItems().addAll(txtcurrency_a_name.getText(), txtcurrency_b_name.getText());
        }
    }

    @FXML
    private void btncancelconversion_click(ActionEvent event) {
        // rate keeps its previous value, which is null if no dialog was ever confirmed.
        dialograte.close();
        pnlconvert.setVisible(false);
        btnquickconvert.setVisible(true);
    }

    @FXML
    private void btnconvert_click1(ActionEvent event) {
        // Converts on the second form with its own controls but the shared rate.
        convert(txtamount_to_convert1, cmbconvert_to1, txtcurrency_a_name1, txtcurrency_b_name1, txtamount_to_convert121);
    }

    @FXML
    private void btnquickconvert_click1(ActionEvent event) {
        // Same as btnquickconvert_click, for the second form's pane and dialog.
        pnlconvert1.setVisible(true);
        dialograte1 = new JFXDialog(pnlconvert1, paneconvert1, JFXDialog.DialogTransition.RIGHT);
        dialograte1.setOverlayClose(false);
        dialograte1.show();
        System.out.println("I dont feel good but my trigger had it");
    }

    @FXML
    private void btnsearch_click1(ActionEvent event) throws SQLException {
        // Same id unpacking as btnsearch_click, into the second form's fields.
        int[] ids = searchowner(txtcustomer1, lblcustomername1, lblcustomerphone1, lblcustomeraddress1, lblcustomeremail1);
        if (ids != null) {
            veh_id1 = ids[0];
            cust_id1 = ids[1];
        }
    }

    /**
     * Mirrors btnaddtotable_click for the "1" controls, with the second form's own totals,
     * counters and list.
     */
    @FXML
    private void btnaddtotable_click1(ActionEvent event) {
        if (!txtquantity1.getText().isEmpty() && !txtprice1.getText().isEmpty() && !txtdescription1.getText().isEmpty()) {
            double lineTotal = Double.parseDouble(txtprice1.getText()) * Integer.parseInt(txtquantity1.getText());
            Invoice invoicedata = new Invoice(Integer.parseInt(txtquantity1.getText()),
                    txtdescription1.getText(), Double.parseDouble(txtprice1.getText()),
                    lineTotal);
            if (invoice_total1 != null && invoice_total1 != 0.0) {
                invoice_total1 = invoice_total1 + lineTotal;
            } else {
                invoice_total1 = lineTotal;
            }
            if (invoice_items1 == 0)
            {
                invoice_items1 = Integer.parseInt(txtquantity1.getText());
            } else {
                invoice_items1 += Integer.parseInt(txtquantity1.getText());
            }
            if (distinct_items1 == 0) {
                distinct_items1 = 1;
            } else {
                distinct_items1 += 1;
            }
            lblinvoicetotal1.setText(invoice_total1.toString());
            lbltotalitemsbought_quantity1.setText(Integer.toString(invoice_items1));
            lbltotal_distinct_items1.setText(Integer.toString(distinct_items1));
            invoice_body_list1.add(invoicedata);
            colm_quantity1.setCellValueFactory(new PropertyValueFactory("quantity"));
            colm_description1.setCellValueFactory(new PropertyValueFactory("description"));
            colm_unitprice1.setCellValueFactory(new PropertyValueFactory("unitprice"));
            colm_total1.setCellValueFactory(new PropertyValueFactory("total"));
            table_invoice_body1.setItems(invoice_body_list1);
            txtquantity1.clear();
            txtprice1.clear();
            txtdescription1.clear();
        } else {
            AudioClip warning = new AudioClip(NewInvoiceController.class.getResource("Note1.wav").toString());
            warning.play();
        }
    }

    @FXML
    private void btnsaveinvoice_click1(ActionEvent event) throws SQLException {
        // Same reset as btnsaveinvoice_click, on the second form's totals, list and labels.
        saveinvoice(txtdate1, distinct_items1, veh_id1, cust_id1);
        invoice_total1 = null;
        invoice_items1 = 0;
        distinct_items1 = 0;
        invoice_body_list1.clear();
        lblinvoicetotal1.setText("");
        lbltotalitemsbought_quantity1.setText("");
        lbltotal_distinct_items1.setText("");
    }

    @FXML
    private void btndonesettingconversion_click1(ActionEvent event) {
        // Only constant b is checked, as in the first form's handler.
        if (txtcurrency_b_constant1.getText().isEmpty()) {
            // play warning sound
            AudioClip warning = new AudioClip(NewInvoiceController.class.getResource("Note1.wav").toString());
            warning.play();
        } else {
            dialograte1.close();
            pnlconvert1.setVisible(false);
            btnquickconvert1.setVisible(false);
            // Writes the same rate field as the first form, so the first form's conversions now
            // use this ratio too.
            rate = (Double.parseDouble(txtcurrency_a_constant1.getText()) / Double.parseDouble(txtcurrency_b_constant1.getText()));
            cmbconvert_to1.getItems().addAll(txtcurrency_a_name1.getText(), txtcurrency_b_name1.getText());
        }
    }

    @FXML
    private void btncancelconversion_click1(ActionEvent event) {
        // Leaves rate and the combo as they were, and shows quick convert again so the dialog can
        // be reopened.
        dialograte1.close();
        pnlconvert1.setVisible(false);
        btnquickconvert1.setVisible(true);
    }
}
