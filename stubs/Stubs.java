// Starts the service with the stand-ins of this folder: JobServiceStub on port 8888, ContactServiceStub on port 80.
import com.zenrivo.services.ContactApplication;

import org.restlet.Server;
import org.restlet.data.Protocol;

public class Stubs {
	public static void main(String[] args) throws Exception {
		ContactApplication.main(args);
		new Server(Protocol.HTTP, 8888, JobServiceStub.class).start();
		ContactServiceStub.load();
		new Server(Protocol.HTTP, 80, ContactServiceStub.class).start();
	}
}
