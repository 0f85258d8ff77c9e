package c2P_p;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Opens the comparative window for the type named by the first argument, BLASTN when none is given.
 */
public class Main extends Application {
	
	@Override
	public void start(Stage primaryStage) {
		var args = getParameters().getRaw();
		new ComparativeBLAST(args.isEmpty() ? EnumSearchType.BLASTN : EnumSearchType.valueOf(args.get(0)));
	}
	
	public static void main(String[] args) {
		launch(args);
	}
}
