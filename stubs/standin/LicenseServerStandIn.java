/*
 * Stand-in for the licence server that software/register/RegistrationTask asks (setting:
 * LicenseConstants.licenseServerUrl). It refuses every registration: the first line of its
 * answer is "**FAILED**", the second the reason. Run: java standin.LicenseServerStandIn [port].
 */
package standin;

import java.io.IOException;

public class LicenseServerStandIn extends StandInHttpServer {

	public LicenseServerStandIn(int port) throws IOException {
		super(port);
	}

	@Override
	protected String respond(String target) {
		return "**FAILED**\nRegistration refused by the licence server\n";
	}

	public static void main(String[] args) throws Exception {
		new LicenseServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		Thread.currentThread().join();
	}
}
