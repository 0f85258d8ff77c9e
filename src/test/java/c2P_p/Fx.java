package c2P_p;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;

/** Runs test code on the JavaFX thread, started once. */
class Fx {
	static {
		Platform.startup(() -> {});
	}
	
	static <T> T call(Callable<T> code) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(code.call());
			}
			catch (Exception e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}
	
	/** Checks again until the check holds, for up to 30 seconds. */
	static boolean waitFor(Callable<Boolean> check) throws Exception {
		for (int i = 0; i < 300 && !call(check); i++) Thread.sleep(100);
		return call(check);
	}
}
