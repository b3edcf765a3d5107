/*
 * Drives a JavaFX screen for looking up and building repair quotations stored in a database server
 * on the local machine. A search by registration fills the customer and vehicle labels from the
 * first joined row, loads its line items into the table through the shared oblistes list, and
 * lists the distinct quotation numbers found. To build a quotation, btnfindinvoicenumber_click
 * reserves the next number by inserting a placeholder header row. btnaddtolist_click then inserts
 * each line item under that number and recomputes the subtotal, and btnsaveinvoice_click
 * overwrites the placeholder with the real header values. Each database handler opens its own
 * connection and reassigns the shared con, pst and rs fields, so rs must be fully read before
 * another handler replaces it.
 */
package Quotations;

import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * FXML Controller class
 *
 */
public class NewquotationController implements Initializable {
    @FXML
    private TextField txtdate;
    @FXML
    private TextField txttime;
    @FXML
    private TextField txtname;
    @FXML
    private TextField txtddress;
    @FXML
    private TextField txtphone;
    @FXML
    private Label txtfuellevel;
    @FXML
    private TableView<Quotation> quotation_table;
    @FXML
    private ContextMenu cntmenudelete;
    @FXML
    private TableColumn<Quotation, Integer> col_quantity;
    @FXML
    private TableColumn<Quotation, String> col_description;
    @FXML
    private TableColumn<Quotation, Double> col_unitprice;
    @FXML
    private TableColumn<Quotation, Double> col_total;
    @FXML
    private TextField txtSubTotal;
    @FXML
    private TextField txtVAT;
    @FXML
    private TextField txtTotal;
    @FXML
    private Label lblvehiclemake;
    @FXML
    private Label txtmodel;
    @FXML
    private Label txtregnumber;
    @FXML
    private Label txtmileage;
    @FXML
    private Pane pnlnull;
    @FXML
    private TextField txtsearch;
    @FXML
    private Button btnserach;
    private Label lblquotationnumber;
    private AnchorPane pnlallquotations;
    @FXML
    private Pane pnlnewitems;
    @FXML
    private Button btnaddtolist;
    @FXML
    private TextField txtquantity;
    @FXML
    private TextField txtdescription;
    @FXML
    private TextField txtunitprice;
    @FXML
    private Pane pnladdetails;
    private TextField txtquotationnumberin;
    @FXML
    private TextField txtdatein;
    @FXML
    private TextField txtregnumberin;
    @FXML
    private TextField txtcustomeridin;
    @FXML
    private TextField txtmodelin;
    @FXML
    private TextField txtcustomernumberin;
    /**
     * Shared by every handler: each one opens a new connection and overwrites these fields, and
     * populateList walks the search's rs again from its start.
     */
    Connection con = null;
    ResultSet rs = null;
    /** The MariaDB account: EVER_DB_USER and EVER_DB_PASSWORD, or root with an empty password. */
    static final String DB_USER = System.getenv().getOrDefault("EVER_DB_USER", "root");
    static final String DB_PASSWORD = System.getenv().getOrDefault("EVER_DB_PASSWORD", "");
    /**
     * Shared statement slot, like con and rs; every handler that uses it first assigns a freshly
     * prepared statement, so nothing carries over between clicks.
     */
    PreparedStatement pst = null;
    Double subtotal;
    /**
     * Backing list for quotation_table once a handler has called setItems(oblistes). From then on
     * the table's getItems() is this same list, so clearing the table's items also empties it, and
     * rows added here appear in the table at once.
     */
    ObservableList<Quotation> oblistes = FXCollections.observableArrayList();
    @FXML
    private Button btndeleteinvoice;
    @FXML
    private Button btnprepareinvoice;
    @FXML
    private Label lblinvoicenumber;
    @FXML
    private Button btnshowinvoices;
    @FXML
    private AnchorPane pnlallinvoices;
    @FXML
    private ListView<String> listallinvoices;
    @FXML
    private TextField txtinvoicenumberin;
    @FXML
    private Button btninvoicesave;
    @FXML
    private Pane pnlerror;
    @FXML
    private Pane pnlerror1;
    @FXML
    private Button btnclosepanes;
    @FXML
    private Button btnfindinvoicenumber;
    @FXML
    private Label lbldate;
    @FXML
    private Button btnclose;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Puts a prompt in every header label until a search fills them; any exception here is
        // swallowed, so the screen still opens if setting a label fails.
        try {
            quotation_table.getItems().clear();
            lblinvoicenumber.setText("***search above***");
            txtname.setText("***search above***");
            txtddress.setText("***search above***");
            txtphone.setText("***search above***");
            txtmodel.setText("***search above***");
            txtregnumber.setText("***search above***");
            txtmileage.setText("***search above***");
            lblvehiclemake.setText("***search above***");

        } catch (Exception e) {

        }

    }



    /**
     * Deletes the quotations_address row whose quote_number matches the text of
     * lblquotationnumber, then opens a confirmation window; an SQL failure is logged and no window
     * opens.
     */
    private void btndeletequotation_click(ActionEvent event) {

        try {
            //delete quotation
            String sql = "DELETE FROM `ever`.`quotations_address`\n" +
"WHERE `quotations_address`.`quote_number` = ? ;";
            //Connect to database

            con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);

            pst = con.prepareStatement(sql);
            //pass values to '?' from sql by column index
            pst.setString(1, lblquotationnumber.getText());
            pst.executeUpdate();
            // The confirmation is a separate decorated, non-resizable stage built from the
            // errorbox layout; any failure while loading it is ignored, and the delete already run
            // stays in effect.
            try {
                Parent root;
                root = FXMLLoader.load(getClass().getResource("/Invoice/errorbox.fxml"));
                Scene scene = new Scene(root);
                Stage window = new Stage(); //this is a new stage

                window.initStyle(StageStyle.DECORATED);
                window.setScene(scene);
                Image image = new Image("/ever/icon.jpg",false);

                window.getIcons().add(image);
                window.setResizable(false);
                window.setTitle("Done!");
                window.show();

            } catch (Exception e) {
            }

        } catch (SQLException ex) {
            Logger.getLogger(NewquotationController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    /**
     * Quotation selection code: gui functions start below
     */
    private void btnpreparequotation_click(ActionEvent event) {

        // Opens both entry panes and blanks the header labels and the item table for a new
        // quotation; the entry fields keep whatever text they had.
        pnlnewitems.setVisible(true);
        quotation_table.getItems().clear();
        lblquotationnumber.setText("");
        txtname.setText("");
        txtddress.setText("");
        txtphone.setText("");
        txtmodel.setText("");
        txtregnumber.setText("");
        txtmileage.setText("");
        lblvehiclemake.setText("");
        pnladdetails.setVisible(true);

    }



    /**
     * Searches by registration with one query joining customers, quotation header, line items and
     * vehicles, so each result row is one line item carrying its quotation's customer and vehicle
     * data. SQL errors propagate to the caller instead of being caught here.
     */
    @FXML
    private void btnsearch_click(ActionEvent event) throws SQLException {
        // Once the table is bound to oblistes, this clear empties the shared list too, which keeps
        // line items from earlier searches from piling up.
        quotation_table.getItems().clear();
        lblinvoicenumber.setText("");
        txtname.setText("");
        txtddress.setText("");
        txtphone.setText("");
        txtmodel.setText("");
        txtregnumber.setText("");
        txtmileage.setText("");
        lblvehiclemake.setText("");
      // The LIKE pattern puts the parameter between two percent literals, so the typed text
      // matches anywhere in the registration, e.g. 123 finds ABC123GP, and an empty search field
      // matches every registration. The concat columns join the name parts and the phone numbers
      // with no separator.
      String sql = "SELECT `quotations_address`.`quote_number`, `quotations_address`.`vehicles_regnumber`, \n"
                     + "`quotations_address`.`vehicles_model`, \n"
                + "`quotations_address`.`date`, `quotation_description`.`Quantity`,\n"
                + "`quotation_description`.`Description`,\n"
                + "`quotation_description`.`unitprice`,\n "
                + "`quotation_description`.`total`,`quotation_description`.`quotations_address_quotenumber`,\n"
                + " `quotation_description`.`quotations_address_vehicles_regnumber`, \n  "
                + "`quotation_description`.`quotations_address_vehicles_model`,\n "
                + "`vehicles`.`vname`, `vehicles`.`fuellevelin`, `vehicles`.`mileage`,\n"
                + " `vehicles`.`datein`, `vehicles`.`status`,\n"
                
                + "`customers`.`id_number`,concat(`customers`.`name`,  `customers`.`initials`,\n "
                + "`customers`.`surname`) as names,\n  concat(`customers`.`phone1`, `customers`.`phone2`, `customers`.`phone3`) as phone, `customers`.`address` \n "
                + "FROM `ever`.`customers`,`ever`.`quotation_description`,`ever`.`quotations_address`, `ever`.`vehicles`\n"
                + "where ( `quotation_description`.`quotations_address_quotenumber`=`quotations_address`.`quote_number`)\n"
                + " and\n"
                + "(`customers`.`id_number` = `quotations_address`.`vehicles_customers_id_number`) \n"
                + "and ( `vehicles`.`regnumber` = `quotations_address`.`vehicles_regnumber`) \n "
                + "and( `quotations_address`.`vehicles_regnumber` like \"%\" ? \"%\")\n"
                + "order by `quotation_description`.`quotations_address_quotenumber`;";

        //Connect to database
        con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);

        //Loads query from string sql
        pst = con.prepareStatement(sql);
        //the vehicle registration number typed in the search field
        pst.setString(1, txtsearch.getText());
        // The header fields and the first line item both come from the first row. populateList
        // then walks the rows again from the start.
        rs = pst.executeQuery(); //resultset execute the query once
        // Only the first row's customer and vehicle values are shown, even when the pattern
        // matches registrations of several quotations; later rows contribute only their line
        // items.
        if (rs.next()) {

            lblinvoicenumber.setText(rs.getString("quote_number"));
            txtname.setText(rs.getString("names"));
            txtddress.setText(rs.getString("address"));
            txtphone.setText(rs.getString("phone"));
            txtmodel.setText(rs.getString("vehicles_model"));
            txtregnumber.setText(rs.getString("vehicles_regnumber"));
            txtmileage.setText(rs.getString("mileage"));
            lblvehiclemake.setText(rs.getString("vname"));
            // txtdate is set only here: it is not blanked at the start or on a miss, so after a
            // search with no result it still shows the previous result's date.
            txtdate.setText(rs.getString("date"));

            oblistes.add(new Quotation(rs.getInt("Quantity"),
                    rs.getString("Description"),
                    rs.getDouble("unitprice"),
                    rs.getDouble("total")));

        } else {
            // With no matching row every header label shows a no-results notice; the loop below
            // then adds nothing, because the cursor is already past the end.
            quotation_table.getItems().clear();
            lblinvoicenumber.setText("**no results found**");
            txtname.setText("**no results found**");
            txtddress.setText("**no results found**");
            txtphone.setText("**no results found**");
            txtmodel.setText("**no results found**");
            txtregnumber.setText("**no results found**");
            txtmileage.setText("**no results found**");
            lblvehiclemake.setText("**no results found**");

        }

        // Continues from the second row, adding one Quotation per remaining line item in quote
        // number order.
        while (rs.next()) {

            oblistes.add(new Quotation(rs.getInt("Quantity"),
                    rs.getString("Description"),
                    rs.getDouble("unitprice"),
                    rs.getDouble("total")));
        }
        // Rewinds the cursor so populateList, which reads the shared rs field, can walk every row
        // from the first; it runs before con.close so the rows are still readable.
        rs.beforeFirst();
        populateList();
        con.close();
        // PropertyValueFactory finds each value through the matching getter of Quotation, e.g.
        // "unitprice" calls getUnitprice, so each name here must keep matching a getter.
        col_quantity.setCellValueFactory(new PropertyValueFactory<>("quantity"));
        col_description.setCellValueFactory(new PropertyValueFactory<>("description"));
        col_unitprice.setCellValueFactory(new PropertyValueFactory<>("unitprice"));
        col_total.setCellValueFactory(new PropertyValueFactory<>("total"));

        quotation_table.setItems(oblistes);
    }

    /**
     * Only shows the list pane; its content is whatever the last search put there.
     */
    private void btnshowquotations_click(ActionEvent event) {

        pnlallinvoices.setVisible(true);

    }

    /**
     * Walks the rows of rs and lists a "#number for registration" label once for each quotation,
     * in place of the last search's list.
     */
    public void populateList() throws SQLException {
        // Starts from an empty list, so entries from a previous search never mix with this one.
        listallinvoices.getItems().clear();
        while (rs.next()) {
            String number = rs.getString("quote_number");
            String regnumber = rs.getString("vehicles_regnumber");

            String entry = "#" + number + " for " + regnumber;
            // A quotation with several line items yields the same entry on each of its rows, e.g.
            // three items of quote 1041 for ABC123 add "#1041 for ABC123" only once.
            if (!listallinvoices.getItems().contains(entry)) {
                listallinvoices.getItems().add(entry);
            }
        }
    }

    /**
     * Hides the list of found quotations; the list keeps its entries for the next time it is
     * shown.
     */
    @FXML
    private void close_clist_click(MouseEvent event) {

        pnlallinvoices.setVisible(false);

    }

    /**
     * Adds one line item in three steps, each in its own try so a failure in one does not stop the
     * next: show it in the table, insert it into quotation_description under the typed quotation
     * number, then recompute the subtotal from every stored item of that number.
     */
    @FXML
    private void btnaddtolist_click(ActionEvent event) {

        // All six header fields must be non-empty; otherwise the add button is disabled and both
        // error panes show until btnclosepanes_click re-enables it. The item fields are not part
        // of this check.
        if (txtinvoicenumberin.getText().isEmpty()
                || txtregnumberin.getText().isEmpty()
                || txtmodelin.getText().isEmpty()
                || txtcustomernumberin.getText().isEmpty()
                || txtcustomeridin.getText().isEmpty()
                || txtdatein.getText().isEmpty()) {

            btnaddtolist.setDisable(true);
            pnlerror.setVisible(true);
            pnlerror1.setVisible(true);
        } else {
            btnaddtolist.setDisable(false);

            // Code to add items to table view
            int rows = oblistes.size();
            try {
                // A non-numeric quantity or unit price throws here, is logged and leaves the table
                // unchanged; the insert below then hits the same parse error.
                int quantity = Integer.parseInt(txtquantity.getText());
                double unitprice = Double.parseDouble(txtunitprice.getText());
                // The line total is computed rather than typed: quantity 2 at unit price 150.0
                // gives 300.0.
                double total = unitprice * quantity;
                String description = txtdescription.getText();

                // The row appears in the table before the database insert is tried; the catch
                // further down removes it again if that insert fails.
                oblistes.add(new Quotation(quantity, description, unitprice, total));

                //mapp columns to quotation class
                col_quantity.setCellValueFactory(new PropertyValueFactory<>("quantity"));
                col_description.setCellValueFactory(new PropertyValueFactory<>("description"));
                col_unitprice.setCellValueFactory(new PropertyValueFactory<>("unitprice"));
                col_total.setCellValueFactory(new PropertyValueFactory<>("total"));
                //now add to the view
                quotation_table.setItems(oblistes);

            } catch (Exception ex) {
                Logger.getLogger(NewquotationController.class.getName()).log(Level.SEVERE, null, ex);
            }

            // The same fields are parsed again for the insert, before connecting. On a parse or SQL
            // failure the row leaves the table again and the error panes show.
            try {

                //prepare quotation
                String sql = "INSERT INTO `ever`.`quotation_description`\n"
                        + "(`Quantity`,\n"
                        + "`Description`,\n"
                        + "`unitprice`,\n"
                        + "`total`,\n"
                        + "`quotations_address_quotenumber`,\n"
                        + "`quotations_address_vehicles_regnumber`,\n"
                        + "`quotations_address_vehicles_model`,\n"
                        + "`quotations_address_vehicles_customers_count`,\n"
                        + "`quotations_address_vehicles_customers_id_number`,`date`\n"
                        + ")VALUES\n"
                        + "(?,\n"
                        + "?,\n"
                        + "?,\n"
                        + "?,\n"
                        + "?,\n"
                        + "?,\n"
                        + "?,\n"
                        + "?,\n"
                        + "?,\n"
                        + "?);";
                //pass values to '?' from sql by column index
                int quantity = Integer.parseInt(txtquantity.getText());
                double unitprice = Double.parseDouble(txtunitprice.getText());
                double total = unitprice * quantity;
                // The customer number fills the customers_count column and must be a whole number,
                // while the customer ID is stored as typed text.
                int customernumber = Integer.parseInt(txtcustomernumberin.getText());
                // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
                // IllegalArgumentException otherwise, which the catch below handles together with
                // SQL errors.
                Date date = Date.valueOf(txtdatein.getText());
                int invoicenumber = Integer.parseInt(txtinvoicenumberin.getText());
                //Connect to database

                con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);
                pst = con.prepareStatement(sql);
                pst.setInt(1, quantity);
                pst.setString(2, txtdescription.getText());

                pst.setDouble(3, unitprice);
                pst.setDouble(4, total);
                // The line item is tied to its quotation only through this number, which
                // btnfindinvoicenumber_click can fill after reserving a header row.
                pst.setInt(5, invoicenumber);
                pst.setString(6, txtregnumberin.getText());
                pst.setString(7, txtmodelin.getText());
                pst.setInt(8, customernumber);
                pst.setString(9, txtcustomeridin.getText());
                pst.setDate(10, date);

                //Run query
                pst.executeUpdate();
                con.close();

            } catch (SQLException | IllegalArgumentException p) {
                // rows is the list size before this click added anything, so the range drops only
                // the new row: with 3 rows before and 4 after, remove(3, 4) takes out the fourth.
                // If the first try added nothing, the range is empty.
                oblistes.remove(rows, oblistes.size());
                btnaddtolist.setDisable(true);
                pnlerror.setVisible(true);
                pnlerror1.setVisible(true);
                Logger.getLogger(NewquotationController.class.getName()).log(Level.SEVERE, null, p);
            }

            /**
             * Retrieve the stored total of this quotation from the database
             * and show it in the subtotal field
             */
            try {

                // Reads every stored line item of the typed quotation number; this runs even when
                // the insert above failed, so the subtotal then reflects only what was already
                // stored.
                String totalsum = "SELECT `quotation_description`.`Quantity`,\n"
                        + "    `quotation_description`.`Description`,\n"
                        + "    `quotation_description`.`unitprice`,\n"
                        + "    `quotation_description`.`total`,\n"
                        + "    `quotation_description`.`quotations_address_quotenumber`,\n"
                        + "    `quotation_description`.`quotations_address_vehicles_regnumber`,\n"
                        + "    `quotation_description`.`quotations_address_vehicles_model`,\n"
                        + "    `quotation_description`.`quotations_address_vehicles_customers_count`,\n"
                        + "    `quotation_description`.`quotations_address_vehicles_customers_id_number`,\n"
                        + "    `quotation_description`.`counter`\n"
                        + "FROM `ever`.`quotation_description`where `quotation_description`.`quotations_address_quotenumber` = ?;";

                //Connect to database
                con = DriverManager.getConnection("jdbc:mysql://127.0.0.1/ever", DB_USER, DB_PASSWORD);
                pst = con.prepareStatement(totalsum);
                // A non-numeric quotation number makes parseInt throw; the empty catch below then
                // leaves the subtotal field as it was.
                pst.setInt(1, Integer.parseInt(txtinvoicenumberin.getText()));
                rs = pst.executeQuery(); //resultset execute the query once
                // The subtotal is the sum of the quotation's stored line totals.
                // With no rows, the field keeps its previous text.
                if (rs.next()) {
                    // Sums the total column over all rows, e.g. stored totals 300.0 and 150.0 show
                    // 450.0; the VAT and total fields are not touched.
                    double sum = rs.getDouble("total");
                    while (rs.next()) {
                        sum += rs.getDouble("total");
                    }
                    txtSubTotal.setText(Double.toString(sum));
                }
                con.close();
            } catch (SQLException | NumberFormatException p) {
            }

        }
    }

    /**
     * Writes the typed header values over the quotations_address row with the same quote number,
     * then closes the entry pane and shows a success window, guarded by the same empty-field check
     * as btnaddtolist_click. A number-format or SQL failure is swallowed silently and the pane
     * stays open.
     */
    private void btnsavequotation_click(ActionEvent event) {

        //Code to save to DB
        try {
            if (txtinvoicenumberin.getText().isEmpty()
                    || txtregnumberin.getText().isEmpty()
                    || txtmodelin.getText().isEmpty()
                    || txtcustomernumberin.getText().isEmpty()
                    || txtcustomeridin.getText().isEmpty()
                    || txtdatein.getText().isEmpty()) {

                btnaddtolist.setDisable(true);
                pnlerror.setVisible(true);
                pnlerror1.setVisible(true);
            } else {

                // quote_number is set to the same value the WHERE clause matches (parameters 1 and
                // 7), so the key is kept and only the other header columns change.
                String sql = "UPDATE `ever`.`quotations_address`\n"
                        + "SET\n"
                        + "`quote_number` = ? ,\n"
                        + "`vehicles_regnumber` = ? ,\n"
                        + "`vehicles_model` = ? ,\n"
                        + "`vehicles_customers_count` = ? ,\n"
                        + "`vehicles_customers_id_number` = ? ,\n"
                        + "`date` = ? \n"
                        + "WHERE `quote_number` = ? ;";

                int customernumber = Integer.parseInt(txtcustomernumberin.getText());
                Date date = Date.valueOf(txtdatein.getText());
                int quotationnumber = Integer.parseInt(txtinvoicenumberin.getText());

                //Connect to database
                con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);

                //Prepare the query
                pst = con.prepareStatement(sql);

                //pass values to '?' from sql by column index
                pst.setInt(1, quotationnumber);
                pst.setString(2, txtregnumberin.getText());
                pst.setString(3, txtmodelin.getText());
                pst.setInt(4, customernumber);
                pst.setString(5, txtcustomeridin.getText());
                pst.setDate(6, date);
                pst.setInt(7, quotationnumber);
                pst.executeUpdate();
                // The pane closes only after executeUpdate returns; if it throws, the pane stays
                // open with the entered values.
                pnladdetails.setVisible(false);

                //Load the Fxml GUI as success message box
                try {
                    Parent root;
                    root = FXMLLoader.load(getClass().getResource("/MessageBoxes/SaveSuccess.fxml"));
                    Scene scene = new Scene(root);
                    Stage window = new Stage(); //this is a new stage

                    window.initStyle(StageStyle.DECORATED);
                    window.setScene(scene);
                    Image image = new Image("/Dashboard/icon.jpg",false);

                    window.getIcons().add(image);
                    window.setResizable(false);
                    window.setTitle("Done!");
                    window.show();

                } catch (Exception e) {
                }


            }

        } catch (NumberFormatException | SQLException p) {
        }

    }

    /**
     * Deletes the quotations_address row whose quote number is shown in lblinvoicenumber, the
     * label a search fills, then shows a confirmation window; an SQL failure is logged and no
     * window opens.
     */
    @FXML
    private void btndeleteinvoice_click(ActionEvent event) {

        try {
            //delete quotation
            String sql = "DELETE FROM `ever`.`quotations_address`\n"
                    + "WHERE `quotations_address`.`quote_number` = ? ;";
            //Connect to database

            con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);

            pst = con.prepareStatement(sql);
            //pass values to '?' from sql by column index
            pst.setString(1, lblinvoicenumber.getText());
            pst.executeUpdate();
            // The connection is closed before the window is built, so a failure while showing the
            // window does not keep it open.
            con.close();
            try {
                Parent root;
                root = FXMLLoader.load(getClass().getResource("/Invoice/errorbox.fxml"));
                Scene scene = new Scene(root);
                Stage window = new Stage(); //this is a new stage

                window.initStyle(StageStyle.DECORATED);
                window.setScene(scene);
                Image image = new Image("/ever/icon.jpg",false);

                window.getIcons().add(image);
                window.setResizable(false);
                window.setTitle("Done!");
                window.show();

            } catch (Exception e) {
            }

        } catch (SQLException ex) {
            Logger.getLogger(NewquotationController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Starts a new quotation by showing both entry panes and blanking the header labels and the
     * table, which also empties oblistes once the table is bound to it.
     */
    @FXML
    private void btnprepareinvoice_click(ActionEvent event) {

        pnladdetails.setVisible(true);
        pnlnewitems.setVisible(true);
        quotation_table.getItems().clear();
        lblinvoicenumber.setText("");
        txtname.setText("");
        txtddress.setText("");
        txtphone.setText("");
        txtmodel.setText("");
        txtregnumber.setText("");
        txtmileage.setText("");
        lblvehiclemake.setText("");

    }

    /**
     * Shows the pane listing the quotations found by the last search.
     */
    @FXML
    private void btnshowinvoices_click(ActionEvent event) {

        pnlallinvoices.setVisible(true);

    }

    /**
     * Same header update as btnsavequotation_click, but an unparsable number or date or an SQL
     * error shows the error panes instead of passing silently, and the connection is closed before
     * the success window opens.
     */
    @FXML
    private void btnsaveinvoice_click(ActionEvent event) {

        try {
            if (txtinvoicenumberin.getText().isEmpty()
                    || txtregnumberin.getText().isEmpty()
                    || txtmodelin.getText().isEmpty()
                    || txtcustomernumberin.getText().isEmpty()
                    || txtcustomeridin.getText().isEmpty()
                    || txtdatein.getText().isEmpty()) {

                btnaddtolist.setDisable(true);
                pnlerror.setVisible(true);
                pnlerror1.setVisible(true);
            } else {

                String sql = "UPDATE `ever`.`quotations_address`\n"
                        + "SET\n"
                        + "`quote_number` = ? ,\n"
                        + "`vehicles_regnumber` = ? ,\n"
                        + "`vehicles_model` = ? ,\n"
                        + "`vehicles_customers_count` = ? ,\n"
                        + "`vehicles_customers_id_number` = ? ,\n"
                        + "`date` = ? \n"
                        + "WHERE `quote_number` = ? ;";

                int customernumber = Integer.parseInt(txtcustomernumberin.getText());
                Date date = Date.valueOf(txtdatein.getText());
                int quotationnumber = Integer.parseInt(txtinvoicenumberin.getText());

                //Connect to database
                con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);

                //Prepare the query
                pst = con.prepareStatement(sql);

                //pass values to '?' from sql by column index
                pst.setInt(1, quotationnumber);
                pst.setString(2, txtregnumberin.getText());
                pst.setString(3, txtmodelin.getText());
                pst.setInt(4, customernumber);
                pst.setString(5, txtcustomeridin.getText());
                pst.setDate(6, date);
                pst.setInt(7, quotationnumber);
                // executeUpdate does not fail when no row matches, so the header row must already
                // exist, as the placeholder from btnfindinvoicenumber_click provides.
                pst.executeUpdate();
                con.close();
                pnladdetails.setVisible(false);

                //Load the Fxml GUI as success message box
                try {
                    Parent root;
                    root = FXMLLoader.load(getClass().getResource("/MessageBoxes/SaveSuccess.fxml"));
                    Scene scene = new Scene(root);
                    Stage window = new Stage(); //this is a new stage

                    window.initStyle(StageStyle.DECORATED);
                    window.setScene(scene);
                    Image image = new Image("/Dashboard/icon.jpg",false);

                    window.getIcons().add(image);
                    window.setResizable(false);
                    window.setTitle("Done!");
                    window.show();

                } catch (Exception e) {
                }

            }

        } catch (IllegalArgumentException | SQLException p) {
            // Nothing was saved: the error panes show, as for an empty field.
            btnaddtolist.setDisable(true);
            pnlerror.setVisible(true);
            pnlerror1.setVisible(true);
        }

    }

    /**
     * Dismisses both error panes and re-enables the add button that a failed check disabled; no
     * field is cleared, so the user can correct the input and retry.
     */
    @FXML
    private void btnclosepanes_click(ActionEvent event) {

        pnlerror.setVisible(false);
        pnlerror1.setVisible(false);
        btnaddtolist.setDisable(false);

    }

    /**
     * Reserves the next quotation number: reads all headers in quote number order, takes the last
     * one plus one, puts it in the number field and inserts a placeholder header under it. With no
     * headers at all the number field is left unchanged.
     */
    @FXML
    private void btnfindinvoicenumber_click(ActionEvent event) {

        try {


            String selectinvoicenumber = "SELECT `quotations_address`.`quote_number`,\n"
                    + "    `quotations_address`.`date`,\n"
                    + "    `quotations_address`.`vehicles_regnumber`,\n"
                    + "    `quotations_address`.`vehicles_model`,\n"
                    + "    `quotations_address`.`vehicles_customers_count`,\n"
                    + "    `quotations_address`.`vehicles_customers_id_number`,\n"
                    + "    `quotations_address`.`quotations_addresscol`\n"
                    + "FROM `ever`.`quotations_address` ORDER BY `quotations_address`.`quote_number`;";

            //Connect to database
            con = DriverManager.getConnection(
                    "jdbc:mysql://127.0.0.1/ever",
                    DB_USER,
                    DB_PASSWORD);

            pst = con.prepareStatement(selectinvoicenumber);
            rs = pst.executeQuery();
            if (rs.next()) {
                // Rows come in quote number order, so the number is one more than the highest,
                // e.g. 1041 gives 1042.
                rs.last();
                String key = rs.getString("quote_number");
                // A quote_number that is not a plain integer throws NumberFormatException, which
                // the outer catch logs before any row is inserted.
                int num = Integer.parseInt(key);
                ++num;

                txtinvoicenumberin.setText(Integer.toString(num));
                // The reading connection is closed before the insert opens a second one, and con
                // is then reassigned to that second connection.
                con.close();
                
                     /**
                 * This code get called when btnfindnumber is clicked
                 */
                try //to create a temporary row
                {
                    // The placeholder row holds zeros and a fixed date literal, so the save
                    // handlers' UPDATE … WHERE quote_number finds a row to overwrite. A failed
                    // insert is logged and the number is taken back.
                    String sql = "INSERT INTO `ever`.`quotations_address`\n"
                            + "(`quote_number`,\n"
                            + "\n"
                            + "`vehicles_regnumber`,\n"
                            + "`vehicles_model`,\n"
                            + "`vehicles_customers_count`,\n"
                            + "`vehicles_customers_id_number`,\n"
                            + "`date`)\n"
                            + "VALUES\n"
                            + "(?,\n"
                            + "\"0\",\n"
                            + "\"0\",\n"
                            + "0,\n"
                            + "\"0\",\n"
                            + "\"2019-10-10\");";

                    //Connect to database
                    con = DriverManager.getConnection("jdbc:mysql://127.0.0.1/ever", DB_USER, DB_PASSWORD);
                    //Prepare the query
                    pst = con.prepareStatement(sql);
                    //pass the new quotation number to '?'
                    pst.setInt(1, num);
                    // Any failure here lands in the catch below; nothing retries with another
                    // number.
                    pst.executeUpdate();
                }catch(Exception a)
                {
                    txtinvoicenumberin.setText("");
                    Logger.getLogger(NewquotationController.class.getName()).log(Level.SEVERE, null, a);
                }
                
                
            }
            // When the insert ran, con is its connection and this closes it; with an empty table
            // it closes the query's connection, and JDBC treats closing an already closed
            // connection as a no-op.
            con.close();


        } catch (SQLException | NumberFormatException p) {
            // A failure before the insert is only logged, and no placeholder row is created.
            Logger.getLogger(NewquotationController.class.getName()).log(Level.SEVERE, null, p);
        }

    }

    /**
     * Hides both entry panes; typed values and table rows stay for the next time the panes are
     * shown.
     */
    @FXML
    private void btnclosepnladdetails_click(ActionEvent event) {

        pnladdetails.setVisible(false);
        pnlnewitems.setVisible(false);
    }

}
