/*
 * Tests the delete service's jobs by calling them over HTTP and then reading the datastore. Each
 * test builds its own companies and jobs on fresh ids and pins, so assertions that filter on those
 * ids ignore rows other tests leave behind. The null-filter counts are the exception, since
 * removeContactManagementSystem empties every contact, person and contact method.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.acti.JDO.jobs.JobJDO;
import com.acti.JDO.jobs.StepJDO;
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.ContactMethod;
import com.zenrivo.objects.Location;
import com.zenrivo.objects.People;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.restlet.resource.ResourceException;

class DeleteServiceTest extends Service {
	static final String D = "deleteService";

	/**
	 * The deleted flags of a job's steps in stored list order, which the tests compare with the
	 * order in which job() was given the contact method ids.
	 */
	static List<Boolean> deletedSteps(String jobId) {
		return load(JobJDO.class, jobId).getStepList().stream().map(StepJDO::getIsDeleted).toList();
	}

	/**
	 * The second person's account is a fresh id with no jobs, yet that person is flagged deleted
	 * just the same.
	 */
	@Test
	void deleteContactListFlagsThePersonWithOrWithoutDeliveryMethods() throws Exception {
		Company c = new Company(), withoutJobs = new Company();
		String accountId = id();
		job(accountId, c.emailId);
		call(D, "deleteContactList", c.personId, accountId);
		call(D, "deleteContactList", withoutJobs.personId, id());
		assertEquals(1, count(People.class, "peopleId == :1 && deleteFlag == true", c.personId));
		assertEquals(1, count(People.class, "peopleId == :1 && deleteFlag == true", withoutJobs.personId));
	}

	/**
	 * Only the step naming the email is flagged, the email leaves the stored person's list and is
	 * itself flagged, and an unknown contact method id makes the call fail.
	 */
	@Test
	void deletecontactmethodsofpeopleFlagsItsStepsAndTakesItOffThePerson() throws Exception {
		Company c = new Company();
		String accountId = id(), jobId = job(accountId, c.emailId, c.phoneId);
		call(D, "deletecontactmethodsofpeople", accountId, c.emailId);
		assertEquals(List.of(true, false), deletedSteps(jobId));
		assertEquals(List.of(c.phoneId), methodIds(load(People.class, c.personId)));
		assertEquals(1, count(ContactMethod.class, "contactMethodId == :1 && deleteFlag == true", c.emailId));
		assertThrows(ResourceException.class, () -> call(D, "deletecontactmethodsofpeople", accountId, id()));
	}

	/**
	 * The job also holds a step for another company's email, which stays live. For a person whose
	 * account has no jobs, the call still answers a one-element list.
	 */
	@Test
	void deletePeopleFlagsThePersonAndTheStepsOfItsContactMethods() throws Exception {
		Company c = new Company(), other = new Company();
		String accountId = id(), jobId = job(accountId, c.emailId, other.emailId);
		call(D, "deletePeople", c.personId, accountId);
		assertEquals(1, count(People.class, "peopleId == :1 && deleteFlag == true", c.personId));
		assertEquals(List.of(true, false), deletedSteps(jobId));
		assertEquals(1, ((List) call(D, "deletePeople", other.personId, id())).size());
	}

	/**
	 * The request carries only the job id and one step whose instruction is the phone id, and the
	 * stored step whose instruction names that id is the one flagged.
	 */
	@Test
	void deleteContactFromDeliveryMethodFlagsTheStepsOfTheGivenContactMethods() throws Exception {
		Company c = new Company();
		String jobId = job(id(), c.emailId, c.phoneId);
		JobJDO request = row("JobJDO|jobId=" + jobId);
		request.setStepList(new ArrayList<StepJDO>(List.of((StepJDO) row("StepJDO|instruction=" + c.phoneId))));
		assertNull(call(D, "deleteContactFromDeliveryMethod", request));
		assertEquals(List.of(false, true), deletedSteps(jobId));
	}

	/**
	 * The phone method is stored already flagged, so zero live methods also proves the email was
	 * flagged.
	 */
	@Test
	void deletePeopleSMFlagsThePersonItsContactMethodsAndLocations() throws Exception {
		Company c = new Company();
		assertEquals(true, ((HashMap) call(D, "deletePeople_SM", c.personId)).get("flag"));
		assertEquals(1, count(People.class, "peopleId == :1 && deleteFlag == true", c.personId));
		assertEquals(0, count(ContactMethod.class, "peopleId == :1 && deleteFlag == false", c.personId));
		assertEquals(0, count(Location.class, "peopleId == :1 && deleteFlag == false", c.personId));
	}

	@Test
	void deleteContactMethodsofPeopleSMFlagsTheContactMethod() throws Exception {
		Company c = new Company();
		assertEquals(true, ((HashMap) call(D, "deleteContactMethodsofPeople_SM", c.emailId)).get("flag"));
		assertEquals(1, count(ContactMethod.class, "contactMethodId == :1 && deleteFlag == true", c.emailId));
	}

	/**
	 * With a null filter each count covers every stored row, so this test also removes data that
	 * other tests left.
	 */
	@Test
	void removeContactManagementSystemDeletesEveryContactPersonAndContactMethod() throws Exception {
		new Company();
		call(D, "removeContactManagementSystem");
		assertEquals(List.of(0, 0, 0), List.of(count(Contact.class, null), count(People.class, null), count(ContactMethod.class, null)));
	}

	/**
	 * Only the given pin's contact goes; the other company's contact stays.
	 */
	@Test
	void removeContactByUniquePinDeletesThatContact() throws Exception {
		Company c = new Company(), other = new Company();
		call(D, "removeContactByUniquePin", c.pin);
		assertEquals(List.of(0, 1), List.of(count(Contact.class, "uniquepin == :1", c.pin), count(Contact.class, "uniquepin == :1", other.pin)));
	}
}
