/*
 * Runs a BLAST search for one pane's sequence over HTTP and shows the outcome in the pane's status
 * label and read-only text area. Pressing the button takes the sequence last given to defineSeq
 * and runs search off the JavaFX thread. The search posts the query, reads the request id and
 * estimated wait from the reply, sleeps, polls every five seconds while the status is WAITING,
 * then fetches the text report. Results and errors both reach the UI through show.
 */
package c2P_p;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;

/**
 * One pane's BLAST search through the BLAST service's URL API.
 */
public class BLASTNode {
	// BLAST_URL points the panes at another service, such as the stand-in in stubs/.
	static final String BLAST_URL = System.getenv().getOrDefault("BLAST_URL", "https://blast.ncbi.nlm.nih.gov/Blast.cgi");
	EnumSearchType type;
	boolean b;
	String seq = "";
	VBox vbox = new VBox();
	Button button = new Button("BLAST");
	Label status = new Label("Paste a sequence and press BLAST.");
	TextArea results = new TextArea();
	HttpClient client = HttpClient.newHttpClient();
	
	public BLASTNode(EnumSearchType type, boolean b) {
		this.type = type;
		this.b = b;
		results.setEditable(false);
		results.setFont(Font.font("Monospaced", 12));
		// On a daemon pool thread, so closing the window ends the program.
		button.setOnAction(e -> {
			// Copied now, so a later defineSeq leaves a running search unchanged.
			String query = seq;
			CompletableFuture.runAsync(() -> search(query));
		});
		vbox.getChildren().addAll(button, status, results);
	}
	
	public VBox getVBox() {
		return vbox;
	}
	
	public void resize(double width, double height) {
		// The text area gets the height left below the button and status line, e.g. 600 minus 25
		// and 17 gives 558.
		results.setPrefSize(width, height - button.getHeight() - status.getHeight());
	}
	
	public void defineSeq(String query) {
		seq = query;
	}
	
	private void search(String query) {
		try {
			// The program is the type's name in lower case, e.g. BLASTX gives blastx; BLASTN
			// searches nt, every other type nr.
			String form = "CMD=Put&PROGRAM=" + type.name().toLowerCase() + "&DATABASE=" + (type == EnumSearchType.BLASTN ? "nt" : "nr")
				+ "&QUERY=" + URLEncoder.encode(query, StandardCharsets.UTF_8);
			String put = send(HttpRequest.newBuilder(URI.create(BLAST_URL)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)));
			String rid = find(put, "RID = (\\S+)");
			show("Searching, RID " + rid + "...", "");
			// RTOE is in seconds, so 12 gives a first wait of 12000 ms.
			Thread.sleep(Long.parseLong(find(put, "RTOE = (\\d+)")) * 1000);
			String state;
			while ((state = find(get("FORMAT_OBJECT=SearchInfo&RID=" + rid), "Status=(\\w+)")).equals("WAITING")) Thread.sleep(5000);
			// Any other status, such as FAILED, ends the search as an error naming the RID.
			if (!state.equals("READY")) throw new IOException("search " + rid + " " + state);
			show("Search " + rid + " done.", get("FORMAT_TYPE=Text&RID=" + rid));
		}
		catch (Exception e) {
			// Some exceptions carry no message, so the exception itself is shown.
			show("BLAST error: " + (e.getMessage() == null ? e : e.getMessage()), "");
		}
	}
	
	private String get(String query) throws IOException, InterruptedException {
		return send(HttpRequest.newBuilder(URI.create(BLAST_URL + "?CMD=Get&" + query)));
	}
	
	private String send(HttpRequest.Builder request) throws IOException, InterruptedException {
		// The body is returned whatever the HTTP status; an unexpected reply fails later in find.
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
	}
	
	private static String find(String reply, String regex) throws IOException {
		var m = Pattern.compile(regex).matcher(reply);
		// The error names the pattern's first word, e.g. "RID = (\\S+)" gives "no RID in the
		// reply".
		if (!m.find()) throw new IOException("no " + regex.split("\\W")[0] + " in the reply");
		return m.group(1);
	}
	
	private void show(String message, String report) {
		Platform.runLater(() -> {
			status.setText(message);
			results.setText(report);
		});
	}
}
