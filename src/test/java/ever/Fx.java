package ever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;

/**
 * Test harness: starts the JavaFX toolkit once, gives the run a fresh ever.db made from the
 * shipped schema in its own working directory (target/test-work), loads the real views with
 * their real controllers, fires their controls and reads the databases.
 */
public abstract class Fx {
    static final String SQLITE = "jdbc:sqlite:ever.db";
    static final String MARIADB = "jdbc:mysql://127.0.0.1/ever";
    private static boolean started;

    @BeforeAll
    static void boot() throws Exception {
        if (started) {
            return;
        }
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
        for (String file : new String[] {"ever.db", "ever.db-wal", "ever.db-shm"}) {
            Files.deleteIfExists(Path.of(file));
        }
        String schema = new String(Fx.class.getResourceAsStream("/schema/ever-sqlite.sql").readAllBytes());
        for (String statement : schema.replaceAll("--.*", "").split(";")) {
            if (!statement.isBlank()) {
                try (Connection con = connect(SQLITE)) {
                    con.createStatement().execute(statement);
                }
            }
        }
        started = true;
    }

    /** Runs on the FX thread, waits, and rethrows what the code threw. */
    static <T> T fx(Callable<T> work) throws Exception {
        CompletableFuture<T> done = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                done.complete(work.call());
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        try {
            return done.get(20, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    static void fx(Runnable work) throws Exception {
        fx(() -> {
            work.run();
            return null;
        });
    }

    /** Loads a view as the program does, shows it, and returns its controls by fx:id. */
    static Map<String, Object> open(String view) throws Exception {
        return fx(() -> {
            FXMLLoader loader = new FXMLLoader(Fx.class.getResource(view));
            Parent root = loader.load();
            Stage stage = new Stage();
            stage.setScene(new Scene(root));
            stage.show();
            return loader.getNamespace();
        });
    }

    /** Fires a button or menu item and waits for its handler. */
    static void fire(Map<String, Object> ns, String id) throws Exception {
        Object control = ns.get(id);
        fx(() -> {
            if (control instanceof MenuItem) {
                ((MenuItem) control).fire();
            } else {
                ((ButtonBase) control).fire();
            }
        });
    }

    /** Fires a control later, for handlers that wait on the modal window they open. */
    static void fireLater(Object control) {
        Platform.runLater(control instanceof MenuItem ? ((MenuItem) control)::fire : ((ButtonBase) control)::fire);
    }

    /** Waits for a showing window that holds the control with this fx:id (or has this title). */
    static Stage awaitWindow(String idOrTitle) throws Exception {
        for (int i = 0; i < 100; i++) {
            Stage found = fx(() -> (Stage) Window.getWindows().stream()
                    .filter(w -> w instanceof Stage && w.isShowing())
                    .filter(w -> idOrTitle.equals(((Stage) w).getTitle()) || w.getScene().lookup("#" + idOrTitle) != null)
                    .findFirst().orElse(null));
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window for " + idOrTitle);
    }

    /** Sets text fields and areas: pairs of fx:id and text. */
    static void type(Map<String, Object> ns, String... idsAndTexts) throws Exception {
        fx(() -> {
            for (int i = 0; i < idsAndTexts.length; i += 2) {
                ((TextInputControl) ns.get(idsAndTexts[i])).setText(idsAndTexts[i + 1]);
            }
        });
    }

    /** The text a label, button or text field shows. */
    static String text(Map<String, Object> ns, String id) {
        Object control = ns.get(id);
        return control instanceof Labeled ? ((Labeled) control).getText() : ((TextInputControl) control).getText();
    }

    /** The button showing this text in the window that holds the node. */
    static ButtonBase button(Object node, String text) {
        return (ButtonBase) ((Node) node).getScene().getRoot().lookupAll(".button").stream()
                .filter(b -> text.equals(((ButtonBase) b).getText())).findFirst().orElseThrow();
    }

    static void closeAll() throws Exception {
        fx(() -> Window.getWindows().stream().toList().forEach(Window::hide));
    }

    /** How many files this process holds open on ever.db: each open SQLite connection holds one. */
    static long sqliteHandles() throws Exception {
        long open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().endsWith(File.separator + "ever.db")) {
                open++;
            }
        }
        return open;
    }

    static int sql(String url, String sql, Object... args) throws Exception {
        try (Connection con = connect(url)) {
            return prepare(con, sql, args).executeUpdate();
        }
    }

    /** The first column of the first row, or null. */
    static Object value(String url, String sql, Object... args) throws Exception {
        try (Connection con = connect(url)) {
            ResultSet rs = prepare(con, sql, args).executeQuery();
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... args) throws Exception {
        PreparedStatement pst = con.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            pst.setObject(i + 1, args[i]);
        }
        return pst;
    }

    private static Connection connect(String url) throws Exception {
        return url.equals(SQLITE) ? DriverManager.getConnection(url) : DriverManager.getConnection(url, "root", "");
    }
}
