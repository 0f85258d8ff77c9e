package c2P_p;

import static org.junit.jupiter.api.Assertions.*;

import java.net.Socket;
import java.net.URI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Searches through the stand-in in stubs/, started on the port of BLAST_URL (set in pom.xml). */
class BLASTNodeTest {
	// Part of NT0002, whose reading frame is NR0002.
	static final String QUERY = "GGCGCCCTCCAGTGCGTGGACACTCGCTATGAATCTCTTTACCCACTCTGCCAAACTC";
	static Process server;
	
	@BeforeAll
	static void startStandIn() throws Exception {
		int port = URI.create(BLASTNode.BLAST_URL).getPort();
		server = new ProcessBuilder("python3", "stubs/blast_server.py", "" + port).inheritIO().start();
		// Waits until it listens.
		Fx.waitFor(() -> {
			try (Socket s = new Socket("localhost", port)) {
				return true;
			}
			catch (Exception e) {
				return false;
			}
		});
	}
	
	@AfterAll
	static void stopStandIn() {
		server.destroy();
	}
	
	/** Presses BLAST on a pane given the query; returns its status line and report once the search ends. */
	static String[] blast(EnumSearchType type, String query) throws Exception {
		BLASTNode node = Fx.call(() -> {
			BLASTNode n = new BLASTNode(type, false);
			n.defineSeq(query);
			n.button.fire();
			return n;
		});
		assertTrue(Fx.waitFor(() -> node.status.getText().matches("Search .* done\\.|BLAST error.*")));
		return Fx.call(() -> new String[] {node.status.getText(), node.results.getText()});
	}
	
	@Test
	void nucleotideSearchFindsTheNtSequence() throws Exception {
		String report = blast(EnumSearchType.BLASTN, QUERY)[1];
		assertTrue(report.startsWith("BLASTN") && report.contains("> NT0002"), report);
	}
	
	@Test
	void translatedSearchFindsTheNrProtein() throws Exception {
		String report = blast(EnumSearchType.BLASTX, QUERY)[1];
		assertTrue(report.startsWith("BLASTX") && report.contains("> NR0002"), report);
	}
	
	@Test
	void emptySequenceEndsWithTheFailureInTheStatusLine() throws Exception {
		String[] pane = blast(EnumSearchType.BLASTN, "");
		assertTrue(pane[0].startsWith("BLAST error") && pane[0].endsWith("FAILED"), pane[0]);
		assertEquals("", pane[1]);
	}
}
