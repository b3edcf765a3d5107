/*
 * JavaFX entry point: main hands off to launch, which calls start on the JavaFX application
 * thread. start loads the login FXML into a new decorated, non-resizable window with an icon and
 * title, then shows it.
 */
package Mains;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class Main extends Application {

    int abigail;

    Connection con = null;

    PreparedStatement pst = null;

    ResultSet rs = null;

    @Override
    public void start(Stage stage) throws Exception {
        Parent root = FXMLLoader.load(getClass().getResource("/Login/loginpage.fxml"));

        Scene scene = new Scene(root);

        // A new Stage is created and shown instead of using the primary stage passed to start,
        // which stays hidden.
        Stage window = new Stage();

        window.initStyle(StageStyle.DECORATED);

        window.setScene(scene);

        Image image = new Image("/Icons/Pindah.png", false);

        window.getIcons().add(image);

        window.setResizable(false);

        window.setTitle("Ever - Login");

        window.show();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        launch(args);
    }

}
