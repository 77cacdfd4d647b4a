/*
 * Stand-in for the update server that software/update/SoftwareTask asks (setting:
 * SoftwareTask.updateServerUrl). It answers every request with the version document (JSON of
 * software/cube/Version) in the given file, or 404 while the file is missing.
 * Run: java standin.UpdateServerStandIn <file> [port].
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServerStandIn extends StandInHttpServer {
	private final File versionFile;

	public UpdateServerStandIn(File versionFile, int port) throws IOException {
		super(port);
		this.versionFile = versionFile;
	}

	@Override
	protected String respond(String target) throws IOException {
		if (!versionFile.exists())
			return null;
		return new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception {
		new UpdateServerStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8766);
		Thread.currentThread().join();
	}
}
