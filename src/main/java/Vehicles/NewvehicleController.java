/*
 * Backs a vehicle form that reads and writes the vehicles table on a MySQL-protocol server on the
 * local host, joined to customers for the owner's name. Searching by registration fills the text
 * fields, status area and image from the first matching row. Save inserts those fields as a new
 * row, and update rewrites the row whose registration equals the field's text. The image is picked
 * with a file chooser, kept in the file field and read as bytes only when saving or updating. A
 * separate customer search reads from the SQLite file ever.db and fills a list with placeholder
 * rows, and button pairs show and hide the customer dialog and status panes.
 */
package Vehicles;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXDatePicker;
import com.jfoenix.controls.JFXDialog;
import com.jfoenix.controls.JFXListView;
import com.jfoenix.controls.JFXProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Rectangle;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class NewvehicleController implements Initializable 
{

    @FXML
    private Label txtcustomernumber;
    @FXML
    private Label txtcustomerid;
    @FXML
    private TextField txtsearch;
    @FXML
    private TextField txtmodel;
    @FXML
    private TextField txtfuellevl;
    @FXML
    private TextField txtmileage;
    @FXML
    private TextField txtregnumber;
    @FXML
    private TextField txtname;
    @FXML
    private JFXDatePicker txtdate;
    @FXML
    private Rectangle image;
    private FileInputStream fis;
    private java.io.File file;//the image file chosen by the user
    FileChooser fileChooser;//FileChooser is an object that enables a user to specify a file.
    Connection con = null;//this is a conncetion object which will be responsible for connecting applications to databases
    /** The MariaDB account: EVER_DB_USER and EVER_DB_PASSWORD, or root with an empty password. */
    static final String DB_USER = System.getenv().getOrDefault("EVER_DB_USER", "root");
    static final String DB_PASSWORD = System.getenv().getOrDefault("EVER_DB_PASSWORD", "");
    PreparedStatement pst = null;
    ResultSet rs = null;
    @FXML
    private Label lblcustomername;
    @FXML
    private TextField txtsearch_car;
    @FXML
    private Pane pnlstatusadd;
    @FXML
    private Pane pnlstatusadd1;
    @FXML
    private TextArea txtstatus;
    @FXML
    private Button btnsavestatus;
    @FXML
    private Button btnsearchcustomer;
    @FXML
    private Rectangle image1;
    /**
     * Holds the chosen image as a file: URI string, set by btnimage_click.
     */
    String path = null;
    private FileInputStream fis1;
    @FXML
    private Label lblresults;
    @FXML
    private javafx.scene.control.Button btnupdate;
    @FXML
    private javafx.scene.control.Button btntoday;
    @FXML
    private StackPane stackPaneCustomerDetails;
    @FXML
    private JFXButton btnsave;
    @FXML
    private JFXButton btncustomerdetails;
    @FXML
    private JFXDialog customerdialog;
    @FXML
    private Pane panecustomer;
    @FXML
    private JFXButton btnimage;
    @FXML
    private JFXListView<javafx.scene.layout.Pane> listcustomers;
    @FXML
    private JFXButton btnclosepane;
    @FXML
    private JFXProgressBar progressbar;
    
    @Override
    public void initialize(URL url, ResourceBundle rb) 
    {
        // A path with no scheme is loaded as a classpath resource. The same default picture is
        // used when a searched vehicle has no stored image.
        Image img = new Image("/Vehicles/defaultcar.jpg");
        image.setFill(new ImagePattern(img));
}    





    @FXML
    private void btnsearch_click(ActionEvent event) throws SQLException, ClassNotFoundException 
    {
        // The bar is hidden once the query returns or fails. A failure is logged.
        progressbar.setVisible(true);
        // Adds ten placeholder rows on every click. The list isn't cleared first, so two clicks
        // show twenty rows.
        loadliststest();
        try 
        {
            String sql = "select * from customers;";
            // Loads the SQLite JDBC driver. A missing driver throws ClassNotFoundException out of
            // this method, not into the catch below.
            Class.forName("org.sqlite.JDBC");
            con = DriverManager.getConnection("jdbc:sqlite:ever.db");
            System.out.println("COnnection successfull");
            pst=con.prepareStatement(sql);
            rs = pst.executeQuery();
            progressbar.setVisible(false);
            // Only the first customer row is read, as the customer number.
            if (rs.next())
            {
                // With no rows, the customer number keeps whatever it held.
                txtcustomernumber.setText(Integer.toString(rs.getInt("id")));
            }
            con.close();
        } 
        catch (SQLException | NumberFormatException e)
        {
            progressbar.setVisible(false);
            Logger.getLogger(NewvehicleController.class.getName()).log(Level.SEVERE, null, e);
        } 

    }

    public void loadliststest(){
        // b numbers the rows 0 to 9 in the count label at the left of each row.
        int b=0;
        for (int a=0;a<10;a++){
   javafx.scene.control.Label lblcustomername1= new javafx.scene.control.Label("Jane Sample");
        lblcustomername1.setStyle("-fx-font-family: Arial;-fx-font-size: 12;-fx-text-fill: #8d8d8d;");
         Label txtcustomerid1 = new Label("00-000000 A00");
        txtcustomerid1.setStyle("-fx-font-family: Segoe UI Light;-fx-font-size: 13;-fx-text-fill: #000000;");
        // The id label is the name label's graphic, drawn below the name text with a 4-pixel gap
        // because of ContentDisplay.BOTTOM.
        lblcustomername1.setGraphic(txtcustomerid1);
        lblcustomername1.setContentDisplay(ContentDisplay.BOTTOM);
        lblcustomername1.setGraphicTextGap(4);
        lblcustomername1.setAlignment(Pos.CENTER_LEFT);
        txtcustomerid1.setAlignment(Pos.CENTER_RIGHT);
         javafx.scene.layout.Pane pnl=new Pane();
         pnl.setStyle("-fx-cursor: HAND");
          pnl.setPrefHeight(46);
          javafx.scene.shape.Rectangle rst=new Rectangle();
          rst.setHeight(30);
          rst.setWidth(30);
          Label count= new Label(Integer.toString(b));
          count.setStyle("  -fx-font-family: Arial;-fx-font-weight: Bold;\n" +
"                     -fx-font-size: 14;\n" +
"                     -fx-text-fill: #000000;");
          pnl.getChildren().add(count);
          count.setLayoutX(3);
          count.setLayoutY(10);
          pnl.getChildren().add(rst);
          rst.setLayoutX(2);
          rst.setLayoutY(3);
           pnl.getChildren().add(lblcustomername1);
             // The name block starts at x 41, just past the 30-wide square placed at x 2.
             lblcustomername1.setLayoutX(41);
          lblcustomername1.setLayoutY(0);
          rst.setStyle("-fx-fill:  linear-gradient(#800080 0%, #549beb 100%);");
          rst.setArcHeight(5);
          rst.setArcWidth(5);
          listcustomers.getItems().add(pnl);
        b++;
        }
        
    }
    
    @FXML
    private void btnsearchcar_click(ActionEvent event) throws SQLException 
    {
        // Joins vehicles to customers on the id number. concat returns "name | initials | surname"
        // under the alias Name, which fills lblcustomername.
        String sql = "SELECT `vehicles`.`regnumber`,\n" +
"    `vehicles`.`model`,\n" +
"    `vehicles`.`vname`,\n" +
"    `vehicles`.`image`,\n" +
"concat(`name`, \" | \", `initials`, \" | \" , `surname`) as Name,\n" +
"    `vehicles`.`fuellevelin`,\n" +
"    `vehicles`.`mileage`,\n" +
"    `vehicles`.`customers_count`,\n" +
"    `vehicles`.`customers_id_number`,\n" +
"    `vehicles`.`datein`,\n" +
"    `vehicles`.`status`\n" +
"FROM `ever`.`vehicles`, `ever`.`customers`" +
"where(`customers`.`id_number`= `vehicles`.`customers_id_number`)"+
" and \n" +
"`regnumber` = ? ;";
        // The URL names no database, which is why every table in the query is qualified with ever.
        con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);
        pst= con.prepareStatement(sql);
        pst.setString(1, txtsearch_car.getText());
        rs= pst.executeQuery();
        // Only the first matching row is used. With none, every field keeps its earlier text and
        // lblresults is not updated.
        if (rs.next())
        {
            txtregnumber.setText(rs.getString("regnumber"));
             txtmodel.setText(rs.getString("model"));
             txtname.setText(rs.getString("vname"));
             // getInt returns 0 for SQL NULL, so a missing fuel level, mileage or customer count
             // shows as 0.
             String fuel=Integer.toString(rs.getInt("fuellevelin"));
             txtfuellevl.setText(fuel);
             String mileage=Integer.toString(rs.getInt("mileage"));
             txtmileage.setText(mileage);
             String number=Integer.toString(rs.getInt("customers_count"));
             txtcustomernumber.setText(number);
             txtcustomerid.setText(rs.getString("customers_id_number"));
             txtstatus.setText(rs.getString("status"));
             lblresults.setText("Results found for vehicle with Registration Number"+"|"+txtsearch_car.getText()+"|");
             InputStream stored = rs.getBinaryStream("image");
              // getBinaryStream returns null for a NULL image column, and that falls back to the
              // bundled default picture.
              Image picture = stored == null ? new Image("/Vehicles/defaultcar.jpg") : new Image(stored);
             image.setFill(new ImagePattern(picture));
             // The button caption carries the loaded registration, as Update | followed by the
             // number.
             btnupdate.setText("Update | "+txtregnumber.getText());
             lblcustomername.setText(rs.getString("Name"));
            
        }
        con.close();
        
  
    }

    @FXML
    private void btnsave_click(ActionEvent event) throws FileNotFoundException, SQLException, IOException
    {

            
        try
        {
            String sql = "INSERT INTO `ever`.`vehicles`\n" +
"(`regnumber`,\n" +
"`model`,\n" +
"`vname`,\n" +
"`image`,\n" +
"`fuellevelin`,\n" +
"`mileage`,\n" +
"`customers_count`,\n" +
"`customers_id_number`,\n" +
"`datein`,\n" +
"`status`)\n" +
"VALUES\n" +
"(?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?,\n" +
"?);";
            // Parsed before connecting, so a non-numeric customer number jumps to the catch with
            // no new connection opened. For example, a label reading abc throws
            // NumberFormatException and the error box appears.
            int customernumber=Integer.parseInt(txtcustomernumber.getText());
            con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);
            pst = con.prepareStatement(sql);
            pst.setString(1, txtregnumber.getText());
            pst.setString(2, txtmodel.getText());
            pst.setString(3, txtname.getText());
            // With no image chosen, the vehicle is stored without one.
            pst.setBytes(4, file == null ? null : Files.readAllBytes(file.toPath()));
            int fuel=Integer.parseInt(txtfuellevl.getText());
            pst.setInt(5, fuel);
            int mileage=Integer.parseInt(txtmileage.getText());
            pst.setInt(6,mileage);
            pst.setInt(7, customernumber);
            pst.setString(8, txtcustomerid.getText());
            LocalDate datein = txtdate.getValue();
            // An empty picker stores NULL for datein.
            pst.setDate(9, datein == null ? null : Date.valueOf(datein));
            pst.setString(10, txtstatus.getText());


            pst.executeUpdate();                
            con.close();
            
        }
        catch (NumberFormatException | SQLException e) 
        {
            // con may still hold a connection from an earlier call. Closing an already closed JDBC
            // connection has no effect.
            if (con != null) {
                con.close();
            }
            try 
            {
                // Every NumberFormatException or SQLException from the insert, whatever its cause,
                // shows this same message box.
                javafx.scene.Parent msgbox = FXMLLoader.load(getClass().getResource("/MessageBoxes/AccountExisiting.fxml"));

                javafx.stage.Stage errorbox = new javafx.stage.Stage();

                javafx.scene.Scene scene = new javafx.scene.Scene(msgbox);
                errorbox.setTitle("Ever | Account already exists");
                errorbox.setScene(scene);
                // The box is application-modal and owned by the form's window. showAndWait blocks
                // this handler until the box is closed.
                errorbox.initModality(Modality.APPLICATION_MODAL);
                javafx.scene.image.Image icon = new Image("/Dashboard/icon.jpg", false);
                errorbox.getIcons().add(icon);
                errorbox.setResizable(false);
                errorbox.initOwner(btnupdate.getScene().getWindow());
                errorbox.showAndWait();
            } 
            catch (IOException ex) 
            {
                // Only a failure to load the box's FXML is logged here; the exception that led to
                // the box is not.
                Logger.getLogger(NewvehicleController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void btnaddimage_click(MouseEvent event) 
    {

     
    }

    @FXML
    private void btnstatusclick(ActionEvent event) {
      // Both overlay panes are shown together. btnsavestatus_click hides them, and the txtstatus
      // text stays in place to be sent as the status column by save or update.
      pnlstatusadd.setVisible(true);
      pnlstatusadd1.setVisible(true);
    }

    @FXML
    private void btnsavestatus_click(ActionEvent event)
    {
        pnlstatusadd.setVisible(false);
      pnlstatusadd1.setVisible(false);
    }

    private void btndate_click(ActionEvent event) 
    {
    }

    @FXML
    private void btnupdateclick(ActionEvent event) throws SQLException, FileNotFoundException, IOException {
                // The WHERE key is the same registration field that SET writes, so the row changed
                // is the one whose number equals the field's current text, and a registration
                // number can't be renamed through this statement.
                String sql = "UPDATE `ever`.`vehicles`\n" +
"SET\n" +
"`regnumber` = ?,\n" +
"`model` = ?,\n" +
"`vname` = ?,\n" +
"`image` = COALESCE(?, `image`),\n" +
"`fuellevelin` = ?,\n" +
"`mileage` = ?,\n" +
"`customers_count` = ?,\n" +
"`customers_id_number` = ?,\n" +
"`datein` = ?,\n" +
"`status` = ?\n" +
"WHERE `regnumber` = ? ;";
            // No exception is caught here. A bad number or an SQL error leaves the method, and the
            // success box is not shown.
            int customernumber=Integer.parseInt(txtcustomernumber.getText());
            con = DriverManager.getConnection("jdbc:mysql://127.0.0.1", DB_USER, DB_PASSWORD);
            pst = con.prepareStatement(sql);
            pst.setString(1, txtregnumber.getText());
            pst.setString(2, txtmodel.getText());
            pst.setString(3, txtname.getText());
            // With no new image chosen, the stored one stays.
            pst.setBytes(4, file == null ? null : Files.readAllBytes(file.toPath()));
            int fuel=Integer.parseInt(txtfuellevl.getText());
            pst.setInt(5, fuel);
            int mileage=Integer.parseInt(txtmileage.getText());
            pst.setInt(6,mileage);
            pst.setInt(7, customernumber);
            pst.setString(8, txtcustomerid.getText());
            LocalDate datein = txtdate.getValue();
            pst.setDate(9, datein == null ? null : Date.valueOf(datein));
            pst.setString(10, txtstatus.getText());
            pst.setString(11, txtregnumber.getText());
            
              pst.executeUpdate();                
            con.close();
            // Shown after every executeUpdate that returns, as a modal box owned by the form's
            // window.
            Parent msgbox = FXMLLoader.load(getClass().getResource("/MessageBoxes/SaveSuccess.fxml"));
            Stage successbox = new Stage();
            Scene scene = new Scene(msgbox);
            successbox.setTitle("Ever | Successfully updated Vehicle Details");
            successbox.setScene(scene);
            successbox.initModality(Modality.APPLICATION_MODAL);
            Image icon = new Image("/Dashboard/icon.jpg", false);
            successbox.getIcons().add(icon);
            successbox.setResizable(false);
            successbox.initOwner(btnupdate.getScene().getWindow());
            successbox.showAndWait();
       
    }

    @FXML
    private void btntoday_click(ActionEvent event) {
        // Uses the system clock in the default time zone.
        LocalDate ld = LocalDate.now();
        txtdate.setValue(ld);
    }

    @FXML
    private void btncustomerdetails_click(ActionEvent event) 
    {
        stackPaneCustomerDetails.setVisible(true);
        // A new dialog is built on each click. With overlay close turned off, btnclosepane_click
        // is the way to dismiss it.
        customerdialog=new JFXDialog(stackPaneCustomerDetails, panecustomer, JFXDialog.DialogTransition.LEFT);
        customerdialog.setOverlayClose(false);
        customerdialog.show();
        
        
    }

    @FXML
    private void btnimage_click(ActionEvent event) 
    {
         FileChooser fc=new FileChooser();
        // The chooser opens in the user's home folder and lists only files with the four image
        // extensions.
        fc.setInitialDirectory(new File(System.getProperty("user.home")));
        FileChooser.ExtensionFilter filter=new FileChooser.ExtensionFilter("*.Images", "*.jpg", "*.jpeg","*.png","*.gif");
         fc.getExtensionFilters().add(filter);
         // Returns null when the chooser is cancelled, which keeps the last choice. The chosen
         // file is kept in the field and read again when saving or updating.
         File chosen=fc.showOpenDialog(null);
         if (chosen == null) {
             return;
         }
         file=chosen;
           // Image needs a URL, so the file path becomes a file: URI. Both the form's image and
           // the dialog's image1 show the pick at once.
           path=file.getAbsoluteFile().toURI().toString();
        Image img=new Image(path);
        image.setFill(new ImagePattern(img));
        image1.setFill(new ImagePattern(img));
    }

    @FXML
    private void btnclosepane_click(ActionEvent event) {
        // Also hides the stack pane, since btncustomerdetails_click made it visible to host the
        // dialog.
        customerdialog.close();
        stackPaneCustomerDetails.setVisible(false);
    }
    
    

}
