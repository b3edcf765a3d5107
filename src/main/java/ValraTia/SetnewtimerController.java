/*
 * Binds a status toggle, a save button and a cancel button from its view; initialize and all three
 * handlers have empty bodies, so loading the view or pressing its controls changes no state.
 */
package ValraTia;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXToggleButton;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;

public class SetnewtimerController implements Initializable {

    @FXML
    private JFXToggleButton btnstatus;
    @FXML
    private Button btnsavetask;
    @FXML
    private JFXButton btncancel_save;

    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
        
    }

    @FXML
    private void btnstatus_action(ActionEvent event) {
    }

    @FXML
    private void btnsavetask_click(ActionEvent event) {
        
    }

    @FXML
    private void btncancel_save_click(ActionEvent event) {
    }
    
}
