package c2P_p;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.Test;

class ComparativeBLASTTest {
	
	/** Opens the window as the program does; it is the last window shown. */
	static Stage open(EnumSearchType type) throws Exception {
		return Fx.call(() -> {
			new ComparativeBLAST(type);
			return (Stage) Window.getWindows().get(Window.getWindows().size() - 1);
		});
	}
	
	/** Each pane's nodes: its text area, its status field and its BLASTNode's VBox. */
	static List<List<Node>> panes(Stage stage) {
		return ((HBox) stage.getScene().getRoot()).getChildren().stream().<List<Node>>map(c -> ((VBox) c).getChildren()).toList();
	}
	
	static String prompts(Stage stage) throws Exception {
		return Fx.call(() -> panes(stage).stream().map(p -> ((TextArea) p.get(0)).getPromptText()).collect(Collectors.joining(" ")));
	}
	
	@Test
	void opensThreePanesFillingTheWindow() throws Exception {
		String prompts = "Paste first %1$s sequence... Paste second %1$s sequence... Paste third %1$s sequence...";
		Stage stage = open(EnumSearchType.BLASTP);
		assertEquals("Comparative BLASTP", stage.getTitle());
		assertEquals(prompts.formatted("amino acid"), prompts(stage));
		// Each BLASTNode is a third of the window wide and reaches its bottom, again once the window is widened.
		for (double width : new double[] {stage.getWidth(), 1800}) {
			Platform.runLater(() -> stage.setWidth(width));
			assertTrue(Fx.waitFor(() -> panes(stage).stream().map(p -> p.get(2).localToScene(p.get(2).getLayoutBounds()))
					.allMatch(b -> Math.abs(b.getWidth() * 3 - width) < 3 && Math.abs(b.getMaxY() - stage.getScene().getHeight()) < 1)));
		}
		assertEquals(prompts.formatted("nucleotide"), prompts(open(EnumSearchType.BLASTN)));
		assertEquals(prompts.formatted("nucleotide"), prompts(open(EnumSearchType.BLASTX)));
	}
	
	/** The status text and colour each query gets, as a pane's text area passes it on; last, the sequence the BLASTNode got. */
	static List<String> check(EnumSearchType type, String... queries) throws Exception {
		return Fx.call(() -> {
			ComparativeBLAST window = new ComparativeBLAST(type);
			TextField field = new TextField();
			BLASTNode node = new BLASTNode(type, false);
			List<String> seen = new ArrayList<>();
			for (String query : queries) {
				window.updateBLASTseq(query, field, node);
				seen.add(field.getText() + " " + field.getStyle().replace("-fx-text-fill: ", ""));
			}
			seen.add(node.seq);
			return seen;
		});
	}
	
	@Test
	void checksSequences() throws Exception {
		String valid = "Valid nucleotode sequence defined. green", other = "Sequence contains non-nucleotide characters. darkgoldenrod";
		assertEquals(List.of(valid, "Sequence contains uncalled (N) bases. darkgoldenrod", other, other, "No sequence loaded. black", valid, "acgt"),
				check(EnumSearchType.BLASTN, "ACGT", "ACGTN", "ACGU", "ANU", "", "acgt"));
		// The amino acid warnings are shown by what they name.
		assertEquals(List.of("Valid amino acid sequence defined. green", "X", "-", "X and -", "*", "X and *", "- and *", "X, - , and * ",
				"non-FASTA characters", "MX1"), check(EnumSearchType.BLASTP, "mkw", "MX", "M-", "MX-", "M*", "MXX*", "M-*", "*X-M", "MX1").stream()
				.map(s -> s.replaceAll("Sequence contains (.*)\\. darkgoldenrod", "$1")).toList());
	}
}
