// Stand-in for the contact-management service (PostgreSQL-backed in real life) at
// http://cms-service.example/cmsOperation.req, which this project does not hold.
// It answers from cms-data.txt, read when it starts.
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.ContactMethod;
import com.zenrivo.objects.People;
import com.zenrivo.services.ContactApplication;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.restlet.resource.Post;
import org.restlet.resource.ServerResource;

public class ContactServiceStub extends ServerResource {
	private static final Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
	private static final Map<String, People> people = new LinkedHashMap<String, People>();

	// reads cms-data.txt, hanging each person on its company and each contact method on its person
	static void load() throws Exception {
		for (Object row : ContactApplication.readRows(new InputStreamReader(ContactServiceStub.class.getResourceAsStream("/cms-data.txt"), StandardCharsets.UTF_8))) {
			if (row instanceof Contact contact) {
				contact.setListPeople(new ArrayList<People>());
				contacts.put(contact.getUniquepin(), contact);
			} else if (row instanceof People person) {
				person.setListContactMethod(new ArrayList<ContactMethod>());
				contacts.get(person.getUniquepin()).getListPeople().add(person);
				people.put(person.getPeopleId(), person);
			} else if (row instanceof ContactMethod method) {
				people.get(method.getPeopleId()).getListContactMethod().add(method);
			}
		}
	}

	// getContactList [contactType, id, ...] -> peopleId -> People; getContact [uniquepin] -> Contact;
	// getContactBasedOnPeople [login, password] -> the Contact of that person
	@Post
	public Object answer(HashMap hm) {
		String methodName = (String) hm.get("methodName");
		ArrayList paramList = (ArrayList) hm.get("paramList");
		if ("getContact".equals(methodName)) {
			return contacts.get(paramList.get(0));
		}
		HashMap peopleMap = new HashMap();
		for (People person : people.values()) {
			if ("getContactList".equals(methodName) && matches((String) paramList.get(0), (String) paramList.get(1), person)) {
				peopleMap.put(person.getPeopleId(), person);
			} else if ("getContactBasedOnPeople".equals(methodName) && paramList.get(0).equals(person.getLogin()) && paramList.get(1).equals(person.getPassword())) {
				return contacts.get(person.getUniquepin());
			}
		}
		return "getContactList".equals(methodName) ? peopleMap : null;
	}

	// whether the person answers getContactList for that contact type and id
	private static boolean matches(String contactType, String id, People person) {
		if ("peopledetailsbypeopleid".equals(contactType)) {
			return id.equals(person.getPeopleId());
		}
		if ("peopledetailsbycontactmethodid".equals(contactType)) {
			return person.getListContactMethod().stream().anyMatch(method -> id.equals(method.getContactMethodId()));
		}
		return id.equals(person.getUniquepin());
	}
}
