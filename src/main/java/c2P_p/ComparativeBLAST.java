/*
 * Opens a window with three side-by-side columns, each holding a paste area, a status field and a
 * `BLASTNode`'s `VBox`. Every edit to a paste area goes through `updateBLASTseq`, which checks the
 * upper-cased text against the alphabet for the search type. It then sets the status text and
 * colour and hands the text to that column's node. Window size listeners keep each node at a third
 * of the window width.
 */
package c2P_p;

import javafx.scene.Scene;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class ComparativeBLAST {
	/**
	 * Chooses amino-acid or nucleotide checking in `updateBLASTseq` and the prompt wording.
	 */
	EnumSearchType type;
	
	public ComparativeBLAST(EnumSearchType type) {
		this.type = type;
		
		BLASTNode bn1 = new BLASTNode(type,false);
		BLASTNode bn2 = new BLASTNode(type,false);
		BLASTNode bn3 = new BLASTNode(type,false);

		VBox v1 = bn1.getVBox();
		VBox v2 = bn2.getVBox();
		VBox v3 = bn3.getVBox();
		
		Stage cbwindow = new Stage();
		cbwindow.getIcons().add(new Image(getClass().getResourceAsStream("icon3.png")));
		cbwindow.setTitle("Comparative "+ type);
		
		// Both dimension listeners are needed because width and height can change independently;
		// each node gets a third of the width and the full height.
		cbwindow.widthProperty().addListener(e -> {
			bn1.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
			bn2.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
			bn3.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
		});
		cbwindow.heightProperty().addListener(e -> {
			bn1.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
			bn2.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
			bn3.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
		});
		
		HBox root = new HBox();
		
		// Scene fills the primary screen's width and its height minus 120 pixels.
		Scene scene = new Scene(root,Screen.getPrimary().getBounds().getWidth(),Screen.getPrimary().getBounds().getHeight()-120);
		cbwindow.setScene(scene);

		VBox container1 = new VBox();
		VBox container2 = new VBox();
		VBox container3 = new VBox();

		Font textAreaFont = new Font("Serif",12);
		TextArea ta1 = new TextArea(); ta1.setWrapText(true); ta1.setFont(textAreaFont);
		TextArea ta2 = new TextArea(); ta2.setWrapText(true); ta2.setFont(textAreaFont);
		TextArea ta3 = new TextArea(); ta3.setWrapText(true); ta3.setFont(textAreaFont);
		
		// Equal min and max fix each paste area at 70 pixels, leaving the rest of the column to
		// the node.
		ta1.setMinHeight(70); ta2.setMinHeight(70); ta3.setMinHeight(70);
		ta1.setMaxHeight(70); ta2.setMaxHeight(70); ta3.setMaxHeight(70);
		// `BLASTN` and `BLASTX` both take nucleotide queries; only `BLASTP` takes amino acids.
		if (type==(EnumSearchType.BLASTN) || type==(EnumSearchType.BLASTX)) {
			ta1.setPromptText("Paste first nucleotide sequence...");
			ta2.setPromptText("Paste second nucleotide sequence...");
			ta3.setPromptText("Paste third nucleotide sequence...");
		}
		else if (type==(EnumSearchType.BLASTP)) {
			ta1.setPromptText("Paste first amino acid sequence...");
			ta2.setPromptText("Paste second amino acid sequence...");
			ta3.setPromptText("Paste third amino acid sequence...");			
		}
		
		TextField tf1 = new TextField("No sequence loaded");
		TextField tf2 = new TextField("No sequence loaded");
		TextField tf3 = new TextField("No sequence loaded");
		
		// Each text change re-checks the whole text and redefines the node's sequence.
		ta1.textProperty().addListener((e) -> updateBLASTseq(ta1.getText(),tf1,bn1));
		ta2.textProperty().addListener((e) -> updateBLASTseq(ta2.getText(),tf2,bn2));
		ta3.textProperty().addListener((e) -> updateBLASTseq(ta3.getText(),tf3,bn3));
		
		container1.getChildren().addAll(ta1, tf1, v1);
		container2.getChildren().addAll(ta2, tf2, v2);
		container3.getChildren().addAll(ta3, tf3, v3);
		
		root.getChildren().addAll(container1,container2,container3);
	
		// Resizing after `show()` uses the window's real size for the first layout.
		cbwindow.show();
		bn1.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
		bn2.resize(cbwindow.getWidth()/3, cbwindow.getHeight());
		bn3.resize(cbwindow.getWidth()/3, cbwindow.getHeight());

	}
	
	/**
	 * Picks a status message from the checker's code: gold for flagged content, green for valid,
	 * black for empty.
	 */
	public void updateBLASTseq(String query, TextField field, BLASTNode node) {
		String toUse = query.toUpperCase();
		
		int errCode =0;
		// An empty string yields 0 from either checker, so the empty branch below decides its
		// message.
		if (type.equals(EnumSearchType.BLASTP)) errCode = checkForNonAminoAcid(toUse);
		else errCode = checkForNonNucleotide(toUse);
		
		if (toUse !=null && !toUse.isEmpty()) {
			if (errCode != 0) {
				if (type.equals(EnumSearchType.BLASTP)) {
					String errStr = "";
					// Codes are sums of flags, so "AX*" gives 1+4 = 5, shown as "X and *"; 8 means
					// an unknown character.
					switch (errCode) {
						case 1:
							errStr="X";
							break;
						case 2:
							errStr="-";
							break;
						case 3 :
							errStr= "X and -";
							break;
						case 4:
							errStr= "*";
							break;
						case 5:
							errStr= "X and *";
							break;
						case 6:
							errStr= "- and *";
							break;
						case 7:
							errStr= "X, - , and * ";
							break;
						case 8:
							errStr= "non-FASTA characters";
							break;
					}
				field.setStyle("-fx-text-fill: darkgoldenrod");
				field.setText("Sequence contains "+errStr+".");
				}
				else {
					field.setStyle("-fx-text-fill: darkgoldenrod");
					switch (errCode) {
						// For example, "ACGN" gives 15, "ACGU" gives 16, and "NU" gives 31.
						case 15: field.setText("Sequence contains uncalled (N) bases.");break;
						case 16: field.setText("Sequence contains non-nucleotide characters.");break;
						case 31: field.setText("Sequence contains non-nucleotide characters.");break;
					}
				}
			}
			else {
				field.setStyle("-fx-text-fill: green");
				if (type.equals(EnumSearchType.BLASTP)) {
					field.setText("Valid amino acid sequence defined.");
				}
				else {
					field.setText("Valid nucleotode sequence defined.");
				}
			}	
		}
		else {
			field.setStyle("-fx-text-fill: black");
			field.setText("No sequence loaded.");
		}
		// The node receives the original, un-uppercased text, including empty or flagged input.
		node.defineSeq(query);
	}
	
	// Returns a sum of flags: 1 = X, 2 = gap, 4 = stop; 8 for any other character.
	public int checkForNonAminoAcid(String query) {
		int containsX = 0;
		int containsGap = 0;
		int containsStop = 0;
	
		char next;
		for (int i=0; i<query.length();i++) {
			next = query.charAt(i);
			switch (next) {
				// Flags are assigned rather than added, so repeated X, gap or stop characters
				// count once.
				case 'X': containsX = 1;break;
				case 'A': case 'B': case 'C': case 'D': case 'E': case 'F': case 'G': case 'H': case 'I': case 'J': case 'K': 
			case 'L': case 'M': case 'N': case 'O': case 'P': case 'Q': case 'R': case 'S': case 'T': case 'U':
			case 'V': case 'W': case 'Y': case 'Z': break;
				case '-': containsGap = 2;break;
				case '*': containsStop = 4;break;
				// An unknown character returns 8 at once, dropping any flags already set.
				default: return 8;
			}
		}
		return containsX + containsGap + containsStop;
	}
	
	// Returns 15 if N bases are present, 16 if other characters are present, 31 for both.
	public int checkForNonNucleotide(String query) {
		int hasnon = 0;
		int hasn = 0;
		char next;
		for (int i=0; i<query.length();i++) {
			next = query.charAt(i);
			switch (next) {
				// Only upper-case letters match, which is why the caller upper-cases first.
				case 'A': case 'C': case 'T': case 'G': break;
				case 'N': hasn = 15; break;
				default: hasnon=16; break;
			}
		}
		return hasn + hasnon;
	}
	
}
