/*
 * Serves a POST request by calling one of its own public methods by name and returning that
 * method's result as the response. The handlers read JDO-stored contacts, people, contact methods,
 * locations, brands and skill sets. Several of them fall back to posting the same request to the
 * remote contact service when the local store has no match, and then store what comes back through
 * InsertService. Each handler opens its own PersistenceManager and closes it in its finally block,
 * so loaded objects are detached or copied before they leave. The delivery-method lookups in
 * getContactList also fetch jobs from the job service and match contact method ids taken from step
 * instructions via getContactMethodId.
 */
package com.zenrivo.services;

import com.acti.JDO.jobs.JobJDO;
import com.acti.JDO.jobs.StepJDO;
import com.acti.cache.util.PersistenceManagerUtil;
import com.acti.util.UniquePinGenerator;
import com.acti.util.WebServiceUtil;
import com.zenrivo.objects.Brands;
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.ContactMethod;
import com.zenrivo.objects.ContactMethodType;
import com.zenrivo.objects.ContactSkillSet;
import com.zenrivo.objects.Location;
import com.zenrivo.objects.People;
import com.zenrivo.objects.PeopleSkillSet;
import com.zenrivo.objects.SkillSet;
import com.zenrivo.objects.SkillSetType;
import com.zenrivo.objects.TrialUserJDO;
import com.zenrivo.objects.Users;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

/**
 * Any public method declared with exactly one ArrayList parameter can be reached from getDetails,
 * so changing a signature to List or adding a parameter hides that method from clients.
 */
public class GetService extends ServerResource{
			
	/**
	 * Job service endpoint that getDeliveryMethod posts to.
	 */
	public final String JOBWSURL = "http://localhost:8888/jobOperations";
	/**
	 * Remote contact service that getContactList, getCompanyDetailsByUniquepin and
	 * getContactBasedOnPeopleNameAndPassword post to when the local store has no match.
	 */
	public final String CONTACTWSURL_PGDB = "http://cms-service.example/cmsOperation.req";
	
	/** The logger. */
	private static final Logger log = Logger.getLogger(GetService.class
			.getName());
	
	/**
	 * Restlet routes POST bodies here after converting them to a HashMap that must hold
	 * "methodName" (a String) and "paramList" (an ArrayList). For example {methodName:
	 * "getUserDetails", paramList: [user]} runs getUserDetails(paramList) on this instance, and
	 * its return value becomes the response entity. A missing method, a bad cast or a failure
	 * thrown out of the target is wrapped in a ResourceException.
	 */
	@Post
	public Object getDetails(HashMap hm )
	{
		Object obj = null;
		Method method = null;
		Class comobj = this.getClass();
		String methodName = (String)hm.get("methodName");
		ArrayList paramList = (ArrayList)hm.get("paramList");
		
		log.warning("Method Name: " + methodName);
		
		// getMethod matches parameter types exactly, so only methods declared with an ArrayList
		// parameter are found, not ones taking List or Collection.
		Class paramtype[] =  {ArrayList.class};
		Object arglist[] = {paramList};
		try
		{
			// The size call is inside the try, so a missing paramList surfaces as a
			// ResourceException rather than escaping uncaught.
			log.warning("Inside getDetails" + " - paramList: " + paramList.size());
			
		
			method = comobj.getMethod(methodName, paramtype);
			// Invoked on this resource instance, so the target methods share no state beyond the
			// static logger.
			obj = method.invoke(this,  arglist);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new ResourceException(e);
		}
		
		
		return obj;
	}
	
	/**
	 * Static and not reachable through getDetails, because it takes no ArrayList; getUserDetails
	 * calls it directly. It uses its own PersistenceManager, separate from the caller's.
	 */
	public static String generateUniquePin()
	{
		String uniquepin = "";
		PersistenceManager pm  = null; 
		// Starts non-null only so the while loop body runs at least once.
		Contact contact = new Contact();
		try
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
			
			// keeps generating until the lookup finds no Contact (it throws when the pin is free)
			while(contact!=null)
			{		
				uniquepin = UniquePinGenerator.getUniuePin();
		
				contact  = pm.getObjectById(Contact.class, uniquepin) ;
			}
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			pm.close();
		}
		
		// The returned pin is the last candidate drawn, the one whose lookup ended the loop.
		return uniquepin;
	}
	
	/**
	 * Expects a TrialUserJDO at index 0 and finds a stored user with the same email. With no match
	 * it gives the passed object a new unique pin and persists it, so a first call creates the
	 * user and later calls return the stored copy.
	 */
	public Object getUserDetails(ArrayList paramList)
	{
		List<TrialUserJDO> userList = null;
		TrialUserJDO user = (TrialUserJDO)paramList.get(0);
		
		Query query = null;
		PersistenceManager pm = null; 
		
		try
		{
			pm = PersistenceManagerUtil.getPersistanceManager();
			// The ":1" placeholder is an implicit positional parameter, bound to the first
			// argument given to execute.
			query = pm.newQuery(TrialUserJDO.class,
					"email == :1");
			
			try
			{
				userList = (List<TrialUserJDO>)query.execute(user.getEmail());
			}
			catch(Exception e)
			{
				// A failed query leaves userList null, which the next check handles the same way
				// as finding no user.
				e.printStackTrace();
			}
			
			if( userList == null || userList.size() == 0)
			{
			
				user.setUniquePin(generateUniquePin());
				pm.makePersistent(user);
			}
			else
			{
				// When several users share the email, the first row returned is used and the
				// passed object is discarded.
				user = userList.get(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			pm.close();
		}
		return user;
	}
	
	/**
	 * Expects [login, password]. Returns a map with validateUser, userpinDetails and isSkilledUser
	 * once any Contact exists; the map stays empty when the store holds no contacts. Credentials
	 * are checked in memory against the people of every contact, not through a filtered query.
	 */
	public Object isAuthenticatedUser(ArrayList paramList)
	{
		HashMap hm = new HashMap();
		boolean validateUser=false;
		boolean isSkilledUser  =false;
		boolean boolUser = false;
		String login = (String)paramList.get(0);
		String password = (String)paramList.get(1);
		
		String uniquepin = "";
		People people = null;
		Contact contact = null;
		PeopleSkillSet peopleskill = null;
		SkillSet skillset = null;
		SkillSetType skillsettype = null;
		Users users = null;
		List<People> listPeople = null;  
		List<ContactSkillSet> listConstSkillset = null;  
		List<Contact> listcontact = null;  
		List<PeopleSkillSet> listpal = null; 
		List<SkillSet> listSkillSet = null;  
		List<SkillSetType> listSkillSetType = null;  
		List<Users> listusers = null;
		ArrayList userpinDetails = null;
		
		Query query = null;
		PersistenceManager pm = null;
		
		try
		{
			log.warning("Inside isAuthenticatedUser" + " - login: " + login);
			
			pm=PersistenceManagerUtil.getPersistanceManager();
			query = pm.newQuery(Contact.class);
			// No filter: every Contact is loaded, and each one's people list is read in turn.
			listcontact = (List)query.execute();
			
			log.warning("Inside isAuthenticatedUser" + " - listContact: " + listcontact.size());
			
			if(listcontact.size()>0)
			{
				for(Contact lContact : listcontact)
				{
					listPeople = lContact.getListPeople();
					
					log.warning("Inside isAuthenticatedUser" + " - listPeople: " + listPeople.size());
					
					if(listPeople.size()>0)
					{
						for(People lPeople : listPeople)
						{
							// Exact, case-sensitive comparison of both login and password.
							if(login.equals(lPeople.getLogin()) && password.equals(lPeople.getPassword()))
							{
								boolUser = true;
								validateUser=true;
								
								log.warning("Inside isAuthenticatedUser" + " - validateUser: " + validateUser);
								
								userpinDetails = new ArrayList();
								
								query = pm.newQuery(PeopleSkillSet.class,"uniquepin == :1");
								
								listpal = (List<PeopleSkillSet>)query.execute(lPeople.getUniquepin());
								
								log.warning("Inside isAuthenticatedUser" + " - listPeopleSkillSet: " + listpal.size());
								
								if(listpal.size()>0)
								{
									// The loop leaves the last row in peopleskill, so with several
									// skill set rows for one pin only the last is used; the two
									// lookups below keep the last row in the same way.
									for(PeopleSkillSet pplSkillSet : listpal)
									{
										peopleskill = pplSkillSet;
									}
								}
								
								// Each link in the chain person skill, skill set, skill set type
								// is looked up only when the previous link was found; a missing
								// link stays null and is still added to userpinDetails.
								if(peopleskill!=null)
								{
									query = pm.newQuery(SkillSet.class,"skillSetId == :1");
								
									listSkillSet = (List<SkillSet>)query.execute(peopleskill.getSkillSetId());
								
									log.warning("Inside isAuthenticatedUser" + " - listSkillSet: " + listSkillSet.size());
								
									if(listSkillSet.size()>0)
									{
										for(SkillSet sklSet : listSkillSet)
										{
											skillset = sklSet;
										}
									}
								}

								if(skillset!=null)
								{
									query = pm.newQuery(SkillSetType.class,"skillSetTypeId == :1");
								
									listSkillSetType = (List<SkillSetType>)query.execute(skillset.getSkillSetTypeId());
								
									log.warning("Inside isAuthenticatedUser" + " - listSkillSetType: " + listSkillSetType.size());
								
									if(listSkillSetType.size()>0)
									{
										for(SkillSetType sklSetType : listSkillSetType)
										{
											skillsettype = sklSetType;
										}
									}
								}
								
								// Callers read userpinDetails by position: 0 People, 1 Contact, 2
								// PeopleSkillSet, 3 SkillSet, 4 SkillSetType, where the last three
								// may be null.
								userpinDetails.add(lPeople); 
								userpinDetails.add(lContact); 
								userpinDetails.add(peopleskill); 
								userpinDetails.add(skillset); 
								userpinDetails.add(skillsettype); 
								
								// Stops at the first matching person within this contact.
								break;
								
							}
						}
						
						// boolUser is set only by a match, and the outer loop exits right after
						// one, so this skill check runs once, for the contact that owns the
						// matching person.
						if(boolUser)
						{
							String plist = "skillSetId";
							
							// A fixed comma-separated list of skill set ids; it is split into a
							// list and bound as a query parameter below.
							String skillsetIds = "8013cff9-b560-4664-a576-830409e0f54b,34836a8b-86d3-4684-9a83-721eab63bcec,1162904e-0dfe-475a-af94-241e583d28a0";
							
							query = pm.newQuery(ContactSkillSet.class,
									"uniquepin == :pin"); //result may be empty list
							
							
							// This replaces the filter given to newQuery. execute supplies the
							// contact's uniquepin and the id list in the order their parameters
							// appear in the filter.
							query.setFilter("uniquepin == :pin && :skillSetIds.contains(skillSetId)");
							
							listConstSkillset = (List<ContactSkillSet>)query.execute(lContact.getUniquepin(), java.util.Arrays.asList(skillsetIds.split(",")));
							
							log.warning("Inside isAuthenticatedUser" + " - listContactSkillSet: " + listConstSkillset.size());
							
							// A single ContactSkillSet row with one of the listed ids is enough to
							// mark the user as skilled.
							if(listConstSkillset.size()>0)
							{
								isSkilledUser = true;
							}
								
						}
					}
					
					if(validateUser)
					{
						break;
					}
				}

				log.warning("Inside isAuthenticatedUser" + " - validateUser: " + validateUser);
				
				// When contacts exist but nobody matches, the map holds false, null and false.
				hm.put("validateUser", validateUser);
				hm.put("userpinDetails", userpinDetails);
				hm.put("isSkilledUser", isSkilledUser);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		finally
		{
			pm.close();
		}
		
		return hm;
	}


	/**
	 * Expects [accountId, jobTypeId]. Wraps them in a "getJobsByAccountIdAndJobTypeId" request for
	 * the job service and returns the decoded reply, which callers cast to a List of JobJDO. Any
	 * exception before the post completes leaves the result null.
	 */
	public Object getDeliveryMethod(ArrayList paramList) {
		Object object = null;
		try {

			// Reads index 1, so callers must pass at least two elements.
			System.out.println("-----let we check the parama "+paramList.get(0)+" "+paramList.get(1));
			HashMap details = WebServiceUtil.getRequestMap(paramList,"getJobsByAccountIdAndJobTypeId");
			object = WebServiceUtil.post(details,JOBWSURL);
			// object is assigned before this cast, so a reply that is not an ArrayList is still
			// returned even though this line throws.
			System.out.println("-----let we check the Delivery method size- " +" "+((ArrayList)object).size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Index 0 selects the lookup and index 1 is its key: a uniquepin, a peopleId or a
	 * contactMethodId depending on the branch, despite the variable name. The delivery branches
	 * also read index 2 (accountId) and, for one branch, index 3 (job id). Most branches return
	 * People keyed by peopleId; the last branch keys them by job id; an unknown type gives an
	 * empty map.
	 */
	public HashMap getContactList(ArrayList paramList)
	{
		String contactType = (String)paramList.get(0);
		String uniquepin = (String)paramList.get(1);
		List<People> peopleList = null;  
		PersistenceManager pm = null;
		Query query = null;
		List<People> listpl  = null; 
		
		HashMap hmOfContact = new HashMap();
		
		try
		{

			System.out.println("required contactType "+contactType );
			pm = PersistenceManagerUtil.getPersistanceManager();

			// Non-deleted people of one company. If the store has none, the remote service
			// supplies them; they are attached to the company's Contact and written locally so the
			// next call is served from the store.
			if("peoplewithdetailsbyuniquepin".equals(contactType)  )
			{

				String peopleQuery = "SELECT FROM " + People.class.getName()
						+ " WHERE uniquepin == :1 && deleteFlag == false order by peopleId ";

				query = pm.newQuery(peopleQuery);
				try
				{
					listpl = (List<People>)query.execute(uniquepin);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// A failed query leaves listpl null, which also triggers the remote fallback.
				if(listpl!=null && listpl.size()>0)
				{
					System.out.println("size of People List "+listpl.size());
					// Detached copies stay readable after pm is closed in finally; the managed
					// instances would not.
					peopleList = (List<People>) pm.detachCopyAll(listpl); 
					hmOfContact = getPeopleMap(peopleList);

				}
				else
				{
					System.out.println("we are calling to the postgre server");
					HashMap details = WebServiceUtil.getRequestMap(paramList,"getContactList");
					hmOfContact = (HashMap) WebServiceUtil.post(details,CONTACTWSURL_PGDB);
					// The values of the remote map are the People; the map itself is what this
					// branch returns.
					peopleList = new ArrayList<People>(hmOfContact.values());
					// A fresh list is built here so the caller's paramList is not modified; it is
					// first [uniquepin] for the company lookup, then reused as [contact, null] for
					// InsertService.
					paramList = new ArrayList();
					paramList.add(uniquepin);

					HashMap map = (HashMap) getCompanyDetailsByUniquepin(paramList);
					Contact contact  = (Contact) map.get("contact");
					// The fetched people replace the contact's people list before the contact is
					// stored.
					contact.setListPeople(peopleList);

					InsertService serv =  new InsertService();
					paramList.set(0, contact);
					paramList.add(null);
					// InsertService works with this method's open pm, which is closed only in the
					// finally below.
					serv.insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(pm, paramList);	
				}

			}
			else if("listallpeoplebyuniquepin".equals(contactType) )
			{

				// Same query as the branch above, but a failure here skips the remote fallback and
				// lands in the outer catch, and InsertService gets [contact] with no second
				// element.
				String peopleQuery = "SELECT FROM " + People.class.getName()
						+ " WHERE uniquepin == :1 && deleteFlag == false "+" order by peopleId ";

				query = pm.newQuery(peopleQuery);
				listpl = (List<People>)query.execute(uniquepin);
				System.out.println("size of People List "+listpl.size());
				if(listpl!=null && listpl.size()>0)
				{
					peopleList = (List<People>) pm.detachCopyAll(listpl); 
					hmOfContact = getPeopleMap(peopleList);

				}
				else
				{
					HashMap details = WebServiceUtil.getRequestMap(paramList,"getContactList");
					hmOfContact = (HashMap) WebServiceUtil.post(details,CONTACTWSURL_PGDB);
					peopleList = new ArrayList<People>(hmOfContact.values());

					paramList = new ArrayList();
					paramList.add(uniquepin);

					HashMap map = (HashMap) getCompanyDetailsByUniquepin(paramList);
					Contact contact  = (Contact) map.get("contact");
					contact.setListPeople(peopleList);

					InsertService serv =  new InsertService();
					paramList.set(0, contact);
					serv.insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(pm, paramList);

				}
			}
			else if("peopledetailsbypeopleid".equals(contactType)  )
			{
				System.out.println("Int he people details");
				String peopleQuery = "SELECT FROM " + People.class.getName()
						+ " WHERE peopleId == :1  && deleteFlag == false order by peopleId  ";

				query = pm.newQuery(peopleQuery);
				listpl = (List<People>)query.execute(uniquepin);
				System.out.println("size of People List "+listpl.size());
				if(listpl==null || listpl.size()<=0)
				{
					HashMap details = WebServiceUtil.getRequestMap(paramList,"getContactList");
					hmOfContact = (HashMap) WebServiceUtil.post(details,CONTACTWSURL_PGDB);
					peopleList = new ArrayList<People>(hmOfContact.values());
					InsertService serv = new InsertService();
					serv.setContactList(peopleList);

					// The map is rebuilt so it holds just the person whose id equals the key
					// ignoring case, keyed by the key as passed; it stays empty if no one matches.
					hmOfContact = new HashMap();

					for(int i = 0;i<peopleList.size();i++)
					{
						if(peopleList.get(i).getPeopleId().equalsIgnoreCase(uniquepin))
						{
							hmOfContact.put(uniquepin, peopleList.get(i));	
							break;
						}
					}
				}
				else
				{
					peopleList = (List<People>) pm.detachCopyAll(listpl); 
					hmOfContact = getPeopleMap(peopleList);
				}
			}

			else if("peopledetailsbycontactmethodid".equals(contactType)  )
			{
				System.out.println("in the peopledetailsbycontactmethodid");
				People people = null;
				List<ContactMethod> contactMethodList = null;
				ContactMethod contactMethod = null;
				String contactMethodQuery = "SELECT FROM " + ContactMethod.class.getName()
						+ " WHERE contactMethodId== :1";

				query = pm.newQuery(contactMethodQuery);
				contactMethodList = (List<ContactMethod>) query.execute(uniquepin);

				if(contactMethodList!=null && contactMethodList.size()>0)
				{
					contactMethod = contactMethodList.get(0);
					// A contact method with no peopleId leaves listpl null, which sends the
					// request to the remote fallback.
					if(contactMethod.getPeopleId()!=null)
					{
						String peopleQuery = "SELECT FROM " + People.class.getName()
								+ " WHERE peopleId == :1  && deleteFlag == false order by peopleId  ";
						query = pm.newQuery(peopleQuery);
						listpl = (List<People>)query.execute(contactMethod.getPeopleId());
					}
				}
				if(listpl==null || listpl.size()<=0)
				{
					HashMap details = WebServiceUtil.getRequestMap(paramList,"getContactList");
					hmOfContact = (HashMap) WebServiceUtil.post(details,CONTACTWSURL_PGDB);
					listpl = new ArrayList<People>(hmOfContact.values());
					paramList = new ArrayList();
					// The company pin is taken from the first fetched person, so this step needs a
					// non-empty remote reply.
					paramList.add(listpl.get(0).getUniquepin());

					HashMap map = (HashMap) getCompanyDetailsByUniquepin(paramList);
					Contact contact  = (Contact) map.get("contact");
					contact.setListPeople(listpl);

					InsertService serv =  new InsertService();
					paramList.set(0, contact);
					serv.insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(pm, paramList);


					// Stops at the first person holding a method with the requested id; for
					// example, if the second person owns it, the map becomes
					// {secondPerson.peopleId: secondPerson}.
					for(int i = 0;i< listpl.size();i++)
					{
						ContactMethod cm = null;
						People peopleObj =listpl.get(i);
						for(int j = 0;j< peopleObj.getListContactMethod().size();j++)
						{
							cm = peopleObj.getListContactMethod().get(j);
							if(cm.getContactMethodId().equals(uniquepin))
							{
								people = peopleObj;
								break;
							}
						}
						if(people!=null)
						{
							break;
						}
					}

					hmOfContact = new HashMap();
					// Stays empty when no fetched person owns the contact method.
					if(people!=null)
						hmOfContact.put(people.getPeopleId(), people);	
				}
				else
				{
					peopleList = (List<People>) pm.detachCopyAll(listpl); 
					hmOfContact = getPeopleMap(peopleList);
					System.out.println("peopledetailsbycontactmethodid hash map size is"+hmOfContact.size());
				}

			}
			else if("peopledetailsbydeliverymethodjobid".equals(contactType)  )
			{

				String accountId = (String)paramList.get(2);
				String deliverymethodjobid = (String)paramList.get(3);
				ArrayList paramList1  = new ArrayList();
				paramList1.add(accountId);
				// The job type id comes from the configured resource under the key
				// "deliveryMethodJobTypeId".
				paramList1.add(WebServiceUtil.getResource().getString("deliveryMethodJobTypeId"));
				List<JobJDO> jobList = (List<JobJDO>) getDeliveryMethod(paramList1);
				if(jobList!=null)
				{
					Iterator it = jobList.iterator();
					while(it.hasNext())
					{
						JobJDO job = (JobJDO) it.next();

						// Case-sensitive job id match; jobs with other ids are skipped.
						if(job.getJobId().equals(deliverymethodjobid)  )
						{
							List<StepJDO> stepList  = job.getStepList();
							if(stepList!=null)
							{
								Iterator steplistit = stepList.iterator();

								String contactMethodId = null;
								ArrayList contactMethodIdList = new ArrayList();
								ArrayList matchedcontactMethodList = new ArrayList();

								while(steplistit.hasNext())
								{
									StepJDO stepjdo = (StepJDO) steplistit.next();
									// Steps with a null or empty instruction are skipped; an
									// instruction with no id adds "", which matches no non-empty
									// contact method id.
									if(stepjdo.getInstruction()!=null && !stepjdo.getInstruction().equals(""))
									{
										contactMethodId = getContactMethodId(stepjdo.getInstruction());
										contactMethodIdList.add(contactMethodId);

									}
								}



								String peopleQuery = "SELECT FROM " + People.class.getName()
										+ " WHERE uniquepin == :1  && deleteFlag == false order by peopleId ";

								query = pm.newQuery(peopleQuery);

								try
								{
									listpl = (List<People>)query.execute(uniquepin);
									System.out.println("before the query execution "+listpl);
								}
								catch(Exception e)
								{
									e.printStackTrace();
								}
								if(listpl!=null && listpl.size()>0)
								{
									System.out.println("List is not null "+listpl.size());
									peopleList = (List<People>) pm.detachCopyAll(listpl); 

								}
								else
								{

									// The remote request gets its own list with the type fixed to
									// the plain company lookup and a null third element, instead
									// of the caller's delivery-method parameters.
									ArrayList paramList2  = new ArrayList();

									paramList2.add("peoplewithdetailsbyuniquepin");
									paramList2.add(uniquepin);
									paramList2.add(null);
									HashMap details = WebServiceUtil.getRequestMap(paramList2,"getContactList");
									hmOfContact = (HashMap) WebServiceUtil.post(details,CONTACTWSURL_PGDB);
									listpl = new ArrayList<People>(hmOfContact.values());
									paramList = new ArrayList();
									paramList.add(uniquepin);

									HashMap map = (HashMap) getCompanyDetailsByUniquepin(paramList);
									Contact contact  = (Contact) map.get("contact");
									contact.setListPeople(listpl);
									peopleList = listpl;
									
									InsertService serv =  new InsertService();
									paramList.set(0, contact);
									paramList.add(null);
									serv.insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(pm, paramList);
								}

								// Reset because the fallback above assigned the whole remote map
								// to hmOfContact.
								hmOfContact = new HashMap();

								for(int i = 0;peopleList!=null && i<peopleList.size();i++)
								{
									matchedcontactMethodList = new ArrayList();

									// For each of the person's methods, the inner loop breaks on
									// the first wanted id, so a method is added at most once and
									// keeps the person's order; methods [A,B,C] against ids [C,A]
									// give [A,C].
									for(int  j= 0;j<peopleList.get(i).getListContactMethod().size();j++)
									{
										for(int k = 0;k<contactMethodIdList.size();k++)
										{

											if(((String)contactMethodIdList.get(k)).equalsIgnoreCase(peopleList.get(i).getListContactMethod().get(j).getContactMethodId()))
											{
												matchedcontactMethodList.add(peopleList.get(i).getListContactMethod().get(j));
												break;

											}
										}
									}
									// People with no matching method are left out; matched people
									// have their list replaced on the returned object.
									if(matchedcontactMethodList.size()>0)
									{
										peopleList.get(i).setListContactMethod(matchedcontactMethodList);
										hmOfContact.put(peopleList.get(i).getPeopleId(), peopleList.get(i));	
									}
								}
							}
						}
					}
				}
			}

			else if("deliverymethodswithcontactdetailsbypeopleid".equals(contactType))
			{
				List<People> people = null;
				List<JobJDO> joblisttemp = null;
				List<JobJDO> joblist = new ArrayList<JobJDO>(); 
				JobJDO jobjdo = null;
				People peopleObj = null;
				List<StepJDO> stepList = null;
				System.out.println("in the deliverymethodswithcontactdetailsbypeopleid");
				try
				{
					ArrayList paramList5  = new ArrayList();
					paramList5.add(paramList.get(2));
					paramList5.add(WebServiceUtil.getResource().getString("deliveryMethodJobTypeId"));
					joblisttemp = (List<JobJDO>) getDeliveryMethod(paramList5);   
					System.out.println("The unique pin is "+uniquepin);

					String peopleQuery = "SELECT FROM " + People.class.getName()
							+ " WHERE peopleId == :1  && deleteFlag == false  ";


					query = pm.newQuery(peopleQuery);
					people = (List<People>) query.execute(uniquepin);
					// An empty people result adds no entries, because the people loop below has
					// nothing to visit.
					if(people!=null && joblisttemp!=null && !joblisttemp.isEmpty())
					{

						Iterator it = joblisttemp.iterator();
						List<ContactMethod> contactMethodList = null;
						String matchedContactMethodId = null;
						ArrayList matchedContactMethodList = null;

						Iterator steplistit = null;
						while(it.hasNext())
						{
							jobjdo = (JobJDO) it.next();
							// each job gets its own copy of the people, whose contact methods are narrowed to the job's
							peopleList  =(List<People>) pm.detachCopyAll(people); 
							stepList = jobjdo.getStepList();
							if(stepList!=null)
							{
								steplistit = stepList.iterator();

								while(steplistit.hasNext())
								{
									StepJDO stepjdo = (StepJDO) steplistit.next();
									if(stepjdo.getInstruction()!=null && !stepjdo.getInstruction().equals(""))
									{
										matchedContactMethodId = getContactMethodId(stepjdo.getInstruction());

										Iterator peopleIterator = peopleList.iterator();

										while(peopleIterator.hasNext())
										{
											peopleObj = (People) peopleIterator.next();


											// Rebuilt for each step, but it matches against the
											// person's list as earlier steps left it. With methods
											// [A,B] and steps naming A then B, the first step
											// narrows the list to [A], the second finds nothing,
											// and the entry keeps [A].
											matchedContactMethodList = new ArrayList();
											contactMethodList = peopleObj.getListContactMethod();
											Iterator contactMethodIterator = contactMethodList.iterator();

											while(contactMethodIterator.hasNext())
											{
												ContactMethod contactMethod = (ContactMethod) contactMethodIterator.next();

												if(contactMethod.getContactMethodId().equals(matchedContactMethodId))
												{
													matchedContactMethodList.add(contactMethod);
												}
											}
											if(matchedContactMethodList.size()>0)
											{
												peopleObj.setListContactMethod(matchedContactMethodList);
												peopleObj.setDeliverymethodJobId(jobjdo.getJobId());
												// Keyed by job id, so when several people match the
												// same job the last one replaces the earlier ones.
												hmOfContact.put(jobjdo.getJobId(), peopleObj);
											}

										}

									}
								}

							}
						}
					}
					System.out.println("The size of the joblist is"+joblist.size());
				}


				catch(Exception e)
				{
					// Failures in this branch are logged here, and the entries built so far are
					// still filtered and returned.
					e.printStackTrace();
				}

			}
			else
			{
				// Unknown types fall through with an empty map.
				System.out.println("Invalid Contact Type"+contactType);
			}


		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closed before the filtering below, which only touches detached or remotely fetched
			// objects.
			pm.close();
		}
		
		// The returned map is ignored; the deleted methods disappear because each person's own
		// list is edited in place.
		removeDeletedContactMethods(hmOfContact);

		return hmOfContact;
	}

	/**
	 * Copies each entry into a new map after removing deleted contact methods from the person's
	 * list in place, so the caller's map sees the change too. Every value must be a People with a
	 * non-null contact method list.
	 */
	public HashMap removeDeletedContactMethods(HashMap hashMap)
	{
		HashMap filteredContactMethodHashMap = new HashMap();
		People people = null;
		
		Iterator iterator = hashMap.keySet().iterator();
		
		while(iterator.hasNext())
		{
			Object object = iterator.next();
			people = (People) hashMap.get(object);
			
			for(int counter = 0; counter < people.getListContactMethod().size(); counter++)
			{
				if(people.getListContactMethod().get(counter).isDeleteFlag())
				{
					// Stepping the counter back keeps it on the element that shifted into the
					// freed slot. With [A(deleted), B(deleted), C], A goes at index 0, the counter
					// returns to 0, B goes, and C at index 0 is kept.
					people.getListContactMethod().remove(counter);
					counter--;
				}
			}
			filteredContactMethodHashMap.put(object, people);
		}
		
		return filteredContactMethodHashMap;
	}


	/**
	 * Keys each person by peopleId; a duplicate id keeps the later person. It is not reachable
	 * through getDetails, because it takes a List.
	 */
	public HashMap getPeopleMap(List<People> peopleList)
	{
		People people = null;
		HashMap peopleMap = new HashMap();
		Iterator it = peopleList.iterator();
		while(it.hasNext())
		{
			people = (People) it.next();
			peopleMap.put(people.getPeopleId(), people);
		}

		return peopleMap;
	}

	// returns the first UUID-like token of the instruction, or "" if there is none
	public static  String getContactMethodId(String instructions)
	{
		// Five runs of ASCII letters or digits joined by hyphens, of any length. In "Call
		// ab12-3-x-4-y9 now" find returns "ab12-3-x-4-y9"; in a longer run such as "a-b-c-d-e-f"
		// it returns "a-b-c-d-e".
		String pattern= "[a-zA-Z0-9]+\\-[a-zA-Z0-9]+\\-[a-zA-Z0-9]+\\-[a-zA-Z0-9]+\\-[a-zA-Z0-9]+";
		
		// Create a Pattern object
		Pattern r = Pattern.compile(pattern);
		
		// Now create matcher object.
		Matcher m = r.matcher(instructions);
		if (m.find( )) {
		   // The parameter is reused to hold the result.
		   instructions   = m.group(0);
		} else {
		   System.out.println("NO MATCH");
		   instructions = "";
		}
		
		return instructions;
	}
	
	/**
	 * Expects [uniquepin] and returns {"contact": contact}. It splits the company's non-deleted
	 * locations into a company location and per-person locations, loads the Contact by id, or else
	 * fetches it from the remote service and persists it. After pm is closed, the contact is
	 * filtered with getFilteredContact only when its brand and the contact method types were
	 * loaded.
	 */
	public Object getCompanyDetailsByUniquepin(ArrayList paramList)
	{
		HashMap hm  = new HashMap();
		String uniquepin = (String)paramList.get(0);
		List<Location> listLocation = null;
		List<ContactMethod> listContactMethod = null;
		List<ContactMethodType> listContactMethodType = null;
		ArrayList<ContactMethod> arrListContactMethod = null;
		ArrayList<Location> arrListPeopleLocation = new ArrayList<Location>();
		Location peopleLocation = null;
		Location companyLocation = null;
		Query query = null;
		PersistenceManager pm = null;
		
		Contact contact = null;
		Brands brands = null;
		
		try
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
			
			query = pm.newQuery(Location.class, "uniquepin==:1 && deleteFlag==false");
			listLocation = (List)query.execute(uniquepin);
			
			log.warning("Inside getCompanyDetailsByUniquepin" + " - listLocation: " + listLocation.size());

			if(listLocation.size()>0)
			{
				log.warning("Inside getCompanyDetailsByUniquepin" + " - (Inside: listLocation): " + listLocation.size());
			
				for(Location lLocation : listLocation)
				{
					// A location with no peopleId belongs to the company; if there are several,
					// the last one wins.
					if(lLocation.getPeopleId()==null)
					{
						companyLocation = lLocation ;
						
						log.warning("Inside getCompanyDetailsByUniquepin" + " - companyLocation: " + companyLocation);
					}
					else
					{
						peopleLocation = lLocation ;
						arrListPeopleLocation.add(peopleLocation);
						
						log.warning("Inside getCompanyDetailsByUniquepin" + " - listPeopleLocation: " + arrListPeopleLocation.size());
					}
				}
			}

			
				
			log.warning("Inside getCompanyDetailsByUniquepin" + " - uniquepin: " + uniquepin);
					
			try
			{
				// getObjectById throws when no Contact has this id; the catch leaves contact null,
				// which selects the remote fallback below.
				contact  = pm.getObjectById(Contact.class, uniquepin) ;
				
				log.warning("Inside getCompanyDetailsByUniquepin" + " - contact: " + contact);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			if(contact!=null)
			{
				
				try
				{
					brands = pm.getObjectById(Brands.class, contact.getBrandId());
					
					log.warning("Inside getCompanyDetailsByUniquepin" + " - brands: " + brands);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Contact method types are loaded only when the brand is found, so a contact whose
				// brand is missing, or one fetched remotely, is returned without filtering and
				// without its company location.
				if(brands!=null)
				{
					contact.setBrands(brands);
					
					query = pm.newQuery(ContactMethodType.class);
					
					listContactMethodType = (List)query.execute();
					
					log.warning("Inside getCompanyDetailsByUniquepin" + " - listContactMethodType: " + listContactMethodType.size());
				}
			}
			else
			{
				System.out.println("let we get the contact from PGDB");

				HashMap details = WebServiceUtil.getRequestMap(paramList,"getContact");
				contact = (Contact) WebServiceUtil.post(details,CONTACTWSURL_PGDB);

				System.out.println("what is the contact "+contact);
				if(contact!=null)
				{
					System.out.println("let we persiste the contact");

					pm.makePersistent(contact);

				}

			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		finally
		{
			pm.close();
		}
		
		// Runs after pm is closed and works only on objects already loaded.
		try
		{
			if(listContactMethodType!=null)
			{
				contact = (Contact) getFilteredContact(contact, arrListPeopleLocation,listContactMethodType);		
				contact.setLocation(companyLocation);
			}
			log.warning("Inside getCompanyDetailsByUniquepin" + " - filteredContact: " + contact);
			
			hm.put("contact", contact);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return hm;
	}
	
	/**
	 * Drops deleted people and deleted contact methods, labels each kept method with its type
	 * title, and links each person to their location. A method whose methodTypeId matches no type
	 * is dropped, and one matching two types is added twice.
	 */
	public Object getFilteredContact(Contact contact, ArrayList<Location> arrListPeopleLocation,
			List<ContactMethodType> listContactMethodType)
	{
		try
		{
			List<People> listPeople = contact.getListPeople();
			List<ContactMethod> listContactMethod = null;
			ArrayList<ContactMethod> arrListContactMethod = null;

			if(listPeople.size()>0)
			{
				log.warning("Inside Before getFilteredContact" + " - listPeople: " + listPeople.size());
				
				// Iterates over a copy because listPeople is modified inside the loop, which would
				// otherwise fail the iterator.
				for(People people : new ArrayList<People>(listPeople))
				{
					Location location = null;

					if(people.isDeleteFlag())
					{
						// The removed person still gets a null location set below.
						listPeople.remove(people);
					}
					else
					{

						listContactMethod = people.getListContactMethod();
						arrListContactMethod = new ArrayList<ContactMethod>();
						if(listContactMethod!=null && listContactMethod.size()>0)
						{
							
							log.warning("Inside Before getFilteredContact" + " - listContactMethod: " + listContactMethod.size());
							

							for(ContactMethod contactMethod : new ArrayList<ContactMethod>(listContactMethod))
							{
								if(contactMethod.isDeleteFlag())
								{
									listContactMethod.remove(contactMethod);

								}
								else
								{

									for(ContactMethodType contactMethodType : listContactMethodType)
									{
										if(contactMethodType.getMethodTypeId().equals(contactMethod.getMethodTypeId()))
										{
											contactMethod.setCallType(contactMethodType.getContactMethodTypeTitle());
											contactMethod.setCallTypeDetails(people.getFirstName()+" "+people.getLastName()+"("+contactMethod.getContactMethodAddress()+")");
											arrListContactMethod.add(contactMethod);
										}
									}
								}
							}
						}

						// The filtered list replaces the person's list; deleted methods were also
						// removed from the old list above.
						people.setListContactMethod(arrListContactMethod);
						
						log.warning("Inside After getFilteredContact" + " - arrListContactMethod: " + arrListContactMethod.size());

						if(arrListPeopleLocation.size()>0)
						{

							for(Location loc : arrListPeopleLocation)
							{
								// Only the location's peopleId is trimmed before comparing; if
								// several locations match, the last one wins.
								if(loc.getPeopleId().trim().equals(people.getPeopleId()))
								{
									location = loc;
								}
							}
						}

					}
					
					people.setLocation(location);
					
					log.warning("Inside After getFilteredContact" + " - location: " + location);

				}
			}
			contact.setListPeople(listPeople);
			
			log.warning("Inside After getFilteredContact" + " - listPeople: " + listPeople.size());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return contact;
	}
	
	/**
	 * Expects a map at index 0 whose "arrUniquepin" entry lists company pins. It returns
	 * {"arrListContact": contacts in pin order, "arrListBrands": every brand}.
	 */
	public Object getContactDetailsForUniquepins(ArrayList paramList)
	{
		HashMap hm  = new HashMap();
		
		HashMap hmUniquepin = (HashMap)paramList.get(0);
		ArrayList arrListUniquepins = (ArrayList)hmUniquepin.get("arrUniquepin");
		
		log.warning("Inside getContactDetailsForUniquepins" + " - arrListUniquepins: " + arrListUniquepins.size());
		
		Iterator ite = arrListUniquepins.iterator();
		ArrayList<Contact> arrListContact = new ArrayList<Contact>();
		ArrayList<Brands> arrListBrands = null;
		
		List<Brands> listBrands = null;
		Contact contact = null;
		Brands brands = null;
		
		String uniquepin = "";
		Query query = null;
		PersistenceManager pm = null;
		
		try
		{
			pm = PersistenceManagerUtil.getPersistanceManager();
			
			while(ite.hasNext())
			{
				uniquepin = (String) ite.next();
				// Throws for a pin with no Contact, which skips the rest of the try, so neither
				// key is put and an empty map is returned.
				contact  = pm.getObjectById(Contact.class, uniquepin) ;
				
				log.warning("Inside getContactDetailsForUniquepins" + " - contact: " + contact);
				
				arrListContact.add(contact);
			}
			
			query = pm.newQuery(Brands.class);
			
			listBrands = (List)query.execute();
			
			log.warning("Inside getCompanyDetailsByUniquepin" + " - listBrands: " + listBrands.size());
			
			arrListBrands = new ArrayList<Brands>(listBrands);
			
			hm.put("arrListContact", arrListContact);
			hm.put("arrListBrands", arrListBrands);
			
			log.warning("Inside getContactDetailsForUniquepins" + " - hm: " + hm.size());
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			pm.close();
		}
		
		return hm;
	}
	
	/**
	 * Expects [type, uniquepin, accountNumber] and handles only the type
	 * "peoplewithdetailsbyuniquepin", ignoring case; other types return an empty map. Each
	 * peopleId maps to a list of [person, contact, methods, method types, locations...], and the
	 * methods and types are added only when the person has methods, so list positions vary.
	 */
	public Object listContacts(ArrayList paramList)
	{
		HashMap hm  = new HashMap();
		
		String type = (String)paramList.get(0);
		String uniquepin = (String)paramList.get(1);
		String accountNumber = (String)paramList.get(2);
		
		PersistenceManager pm = null; 
		Query query=null;
		
		List<People> listPeople = null;
		List<ContactMethod> listContactMethod = null;
		List<ContactMethodType> listContactMethodType = null;
		List<Location> listLocation = null;
		
		ArrayList<ContactMethod> arrContactMethod = null;
		ArrayList<ContactMethodType> arrContactMethodType = null;
		
		try
		{
			pm = PersistenceManagerUtil.getPersistanceManager();
			
			if(type.equalsIgnoreCase("peoplewithdetailsbyuniquepin" ))
			{
				// Unlike getContactList, this filter does not exclude deleted people.
				query = pm.newQuery(People.class, "uniquepin==:1");
				query.setOrdering("peopleId ascending");
				
				listPeople = (List)query.execute(uniquepin);
				
				log.warning("Inside listContacts" + " - listPeople: " + listPeople.size());
				
				if(listPeople.size()>0)
				{
					for(People people : listPeople )
					{
						List listContacts = new ArrayList();
						
						listContacts.add(people);
						
						Contact contact  = pm.getObjectById(Contact.class, people.getUniquepin()) ;
						
						log.warning("Inside listContacts" + " - contact: " + contact);
						
						listContacts.add(contact);
						
						query = pm.newQuery(ContactMethod.class, "peopleId==:1 && uniquepin==:2 && peopleId!=null");
						// Newest contact methods come first.
						query.setOrdering("dateAdded descending");
						listContactMethod = (List)query.execute(people.getPeopleId(), people.getUniquepin());
						
						log.warning("Inside listContacts" + " - listContactMethod: " + listContactMethod.size());
				
						if(listContactMethod.size()>0)
						{
							arrContactMethod = new ArrayList<ContactMethod>(listContactMethod);
							listContacts.add(arrContactMethod);
							
							arrContactMethodType = new ArrayList<ContactMethodType>();
							// One type query per method, appended in method order, so methods
							// [m1,m2] with types t1 and t2 give [t1,t2]; the two lists line up
							// only when each method has exactly one type.
							for(ContactMethod contactMethod : listContactMethod)
							{
								query = pm.newQuery(ContactMethodType.class,"methodTypeId==:1");
								query.setOrdering("contactMethodTypeOrder ascending");
								
								listContactMethodType = (List)query.execute(contactMethod.getMethodTypeId());
								log.warning("Inside listContacts" + " - listContactMethodType: " + listContactMethodType.size());
								
								if(listContactMethodType.size()>0)
								{
									for(ContactMethodType contactMethodType : listContactMethodType)
									{
										arrContactMethodType.add(contactMethodType);
										 
									}
								}
							}
							listContacts.add(arrContactMethodType);
						}
						
						// A location must match the company, the person and the person's own
						// locationId.
						query = pm.newQuery(Location.class, "uniquepin==:1 && peopleId==:2 && locationId==:3");
						
						listLocation = (List)query.execute(contact.getUniquepin(), people.getPeopleId(), people.getLocationId());
						
						log.warning("Inside listContacts" + " - listLocation: " + listLocation.size());
						
						if(listLocation.size()>0)
						{
							for(Location location : listLocation )
							{
								listContacts.add(location);
							}
						}
						
						hm.put(people.getPeopleId(), listContacts);
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		finally
		{
			pm.close();
		}
		
		return hm;
	}
	
	/**
	 * Expects [name prefix, company pin] and returns {"people": list}. The prefix search is
	 * case-sensitive; the company check ignores case and is done in memory after the query.
	 */
	public Object getSalesPersonList(ArrayList paramList)
	{
		HashMap hm  = new HashMap();
		
		String name = (String)paramList.get(0);
		String companypin = (String)paramList.get(1);
		List<People> listPeople = null;
		
		PersistenceManager pm = null; 
		
		ArrayList<People>arrListPeople  = new ArrayList<People>();
		
		ArrayList<People> arrPeople = null;
		
		try 
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
			
			log.warning(companypin + "," + name);
			
			Query query = pm.newQuery(People.class);
			query.setFilter("firstName >= :1 && firstName < :2");
			listPeople = (List) query.execute(name, name
					+ "\uFFFD");
			arrPeople = new ArrayList<People>(listPeople);
			
			for(People people : arrPeople)
			{
				if(people.getUniquepin().equalsIgnoreCase(companypin))	
				{
					arrListPeople.add(people);
				}
			}
			
			
			log.warning("ArrayList Size: " + arrListPeople.size() + "," + companypin + "," + name);
			hm.put("people", arrListPeople);
			
		} 		
		
		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			pm.close();
		}
		
		return hm;
	}
	
	/**
	 * Index 0 names the search kind (uniquepin, Company, Person, ContactMethod, DealName, or
	 * anything else), and index 1 holds its value. Results go under "contact", and every run that
	 * reaches the end also adds all brands under "brands".
	 */
	public Object getContactDetailsBasedOnContactName(ArrayList paramList)
	{
		
		HashMap hm  = new HashMap();
		
		String search = (String)paramList.get(0);
		log.warning("Search type:" + search);
		
			
		List<Brands> listBrands = null;
		List<Contact> listContact = null;
		List<People> listPeople = null;
		List<ContactMethod> listContactMethod = null;
		
		ArrayList<Contact> arrListContact = null;
		ArrayList<Brands> arrListBrands = null;
		ArrayList<People> arrListPeople= null;
		ArrayList<ContactMethod> arrListContactMethod= null;
		
		PersistenceManager pm = null;
		Query query = null;
		
		try
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
			
			if(search.equals("uniquepin"))
			{
				HashMap hmUniquepin = (HashMap)paramList.get(1);
				ArrayList arrListUniquepins = (ArrayList)hmUniquepin.get("arrUniquepin");
				// Only the first pin in the list is searched.
				String uniquepin = (String)arrListUniquepins.get(0);
				
				query = pm.newQuery(Contact.class, "uniquepin==:1");
				listContact = (List)query.execute(uniquepin);
				arrListContact = new ArrayList<Contact>(listContact);		
				
				log.warning("ArrayList Contact Size:" + arrListContact.size());
						
				hm.put("contact", arrListContact);
			}
			
			
			else if(search.equals("Company"))
			{
				String queryString = (String)paramList.get(1);
			
				query = pm.newQuery(Contact.class);
				query.setFilter("contactName >= :1 && contactName < :2");
				listContact = (List) query.execute(queryString, queryString
						+ "\uFFFD");
				
				arrListContact = new ArrayList<Contact>(listContact);		
				
				log.warning("ArrayList Contact Size:" + arrListContact.size());
						
				hm.put("contact", arrListContact);
				
				
			}
			
			else if(search.equals("Person"))
			{
				String queryString = (String)paramList.get(1);
				
				String[] queryStringList = queryString.split(" ");
				// Only the first word is searched, so "Ann Lee" becomes "Ann".
				if(queryStringList.length>1)
				{
					queryString = queryStringList[0];
				}
				
				String tempUniquepin = "";
				
				query = pm.newQuery(People.class);
				query.setFilter("firstName >= :1 && firstName < :2");
				listPeople = (List) query.execute(queryString, queryString
						+ "\uFFFD");
				
				log.warning("Partial FirstName String List People Size:" + listPeople.size());
				
				// Last names are tried only when no first name matches.
				if(listPeople.size()==0)
				{
					query = pm.newQuery(People.class);
					query.setFilter("lastName >= :1 && lastName < :2");
					listPeople = (List) query.execute(queryString, queryString
							+ "\uFFFD");
					
					log.warning("Partial LastName String List People Size:" + listPeople.size());
					
				}
				
					 
				arrListPeople= new ArrayList<People>(listPeople);
				
				log.warning("ArrayList People Size:" + arrListPeople.size());

				arrListContact= new ArrayList<Contact>();
				for(People people : arrListPeople)
				{
					// tempUniquepin skips a company only when it repeats the previous person's, so
					// pins [P1,P1,P2,P1] give contacts [C1,C2,C1].
					if(tempUniquepin.equals(""))
					{
						query = pm.newQuery(Contact.class, "uniquepin==:1");
						listContact = (List)query.execute(people.getUniquepin());
						arrListContact.add(listContact.get(0));			
					}
					
					else if(!tempUniquepin.equals(people.getUniquepin()))
					{
						query = pm.newQuery(Contact.class, "uniquepin==:1");
						listContact = (List)query.execute(people.getUniquepin());
						arrListContact.add(listContact.get(0));	
					}
					
					tempUniquepin=people.getUniquepin();
					
				}
				
				log.warning("ArrayList Contact Size:" + arrListContact.size());
				
				hm.put("contact", arrListContact);
				
			}
			
			else if(search.equals("ContactMethod"))
			{
				String queryString = (String)paramList.get(1);
				
				query = pm.newQuery(ContactMethod.class);
				query.setFilter("contactMethodAddress >= :1 && contactMethodAddress < :2");
				
				listContactMethod = (List)query.execute(queryString, queryString
						+ "\uFFFD");
				
				log.warning("Partial String ArrayList ContactMethod Size:" + listContactMethod.size());
				
				if(listContactMethod.size()>0)
				{
					arrListContactMethod = new ArrayList<ContactMethod>(listContactMethod);
					
					arrListContact = new ArrayList<Contact>();

					// One contact per matching method, so a company appears once for each of its
					// matching addresses.
					for(ContactMethod contactMethod : arrListContactMethod)
					{
						query = pm.newQuery(Contact.class, "uniquepin == :1");
						listContact = (List)query.execute(contactMethod.getUniquepin());
						arrListContact.add(listContact.get(0));	
					}
					
					log.warning("ArrayList Contact Size:" + arrListContact.size());
				
					hm.put("contact", arrListContact);
				
				}
				
				
				
				
			
			}
			
			else if(search.equals("DealName"))
			{
				String queryString = (String)paramList.get(1);
				
				query = pm.newQuery(Contact.class);
				query.setFilter("contactName >= :1 && contactName < :2");
				listContact = (List) query.execute(queryString, queryString
						+ "\uFFFD");
				
				log.warning("Partial String ArrayList Contact Size:" + listContact.size());
				
				
				arrListContact = new ArrayList<Contact>(listContact);
				
				// When no company name matches, this falls back to the same person search as the
				// Person branch.
				if(listContact.size()==0)
				{
					arrListContact.clear();
					String[] queryStringList = queryString.split(" ");
					if(queryStringList.length>1)
					{
						queryString = queryStringList[0];
					}
					
					String tempUniquepin = "";
					
					query = pm.newQuery(People.class);
					query.setFilter("firstName >= :1 && firstName < :2");
					listPeople = (List) query.execute(queryString, queryString
							+ "\uFFFD");
					
					log.warning("Partial FirstName String List People Size:" + listPeople.size());
					
					if(listPeople.size()==0)
					{
						query = pm.newQuery(People.class);
						query.setFilter("lastName >= :1 && lastName < :2");
						listPeople = (List) query.execute(queryString, queryString
								+ "\uFFFD");
						log.warning("Partial LastName String List People Size:" + listPeople.size());
					}
					
						 
					arrListPeople= new ArrayList<People>(listPeople);
					
					log.warning("ArrayList People Size:" + arrListPeople.size());

					for(People people : arrListPeople)
					{
						if(tempUniquepin.equals(""))
						{
							query = pm.newQuery(Contact.class, "uniquepin==:1");
							listContact = (List)query.execute(people.getUniquepin());
							arrListContact.add(listContact.get(0));			
						}
						
						else if(!tempUniquepin.equals(people.getUniquepin()))
						{
							query = pm.newQuery(Contact.class, "uniquepin==:1");
							listContact = (List)query.execute(people.getUniquepin());
							arrListContact.add(listContact.get(0));	
						}
						
						tempUniquepin=people.getUniquepin();
						
					}
					
					
					
				}
				
				
						
					
				log.warning("ArrayList Contact Size:" + arrListContact.size());
					
				hm.put("contact", arrListContact);
				
			}
			
			else
			{
				// Tries company name, then first name, then last name, then contact method
				// address, each only when the previous stage found nothing; "contact" is left out
				// when every stage is empty.
				String queryString = (String)paramList.get(1);
			
				query = pm.newQuery(Contact.class);
				query.setFilter("contactName >= :1 && contactName < :2");
				listContact = (List) query.execute(queryString, queryString
						+ "\uFFFD");
				
				log.warning("Partial String Search in ContactName ArrayList Contact Size:" + listContact.size());
				
				if(listContact.size()==0)
					;
				else
				{
					arrListContact = new ArrayList<Contact>(listContact);
						
					log.warning("String Search in ContactName ArrayList Contact Size:" + arrListContact.size());
					
					hm.put("contact", arrListContact);
				
				}
				
				// listContact still holds the company-name result here, because the branch above
				// only copies it.
				if(listContact.size()==0)
				{
					log.warning("Search By People");
					
					String[] queryStringList = queryString.split(" ");
					if(queryStringList.length>1)
					{
						queryString = queryStringList[0];
					}
					
					String tempUniquepin = "";
					
					query = pm.newQuery(People.class);
					query.setFilter("firstName >= :1 && firstName < :2");
					listPeople = (List) query.execute(queryString, queryString
							+ "\uFFFD");
					
					log.warning("Partial FirstName String Search in UserFirstName List People Size:" + listPeople.size());
					
					if(listPeople.size()==0)
					{
						query = pm.newQuery(People.class);
						query.setFilter("lastName >= :1 && lastName < :2");
						listPeople = (List) query.execute(queryString, queryString
								+ "\uFFFD");
						log.warning("Partial LastName String Search in UserLastName List People Size:" + listPeople.size());
						
					}
					
					if(listPeople.size()==0)
						;
					else
					{
							 
						arrListPeople= new ArrayList<People>(listPeople);
						
						log.warning("Search By People ArrayList People Size:" + arrListPeople.size());

						arrListContact= new ArrayList<Contact>();
						for(People people : arrListPeople)
						{
							if(tempUniquepin.equals(""))
							{
								query = pm.newQuery(Contact.class, "uniquepin==:1");
								listContact = (List)query.execute(people.getUniquepin());
								arrListContact.add(listContact.get(0));			
							}
							
							else if(!tempUniquepin.equals(people.getUniquepin()))
							{
								query = pm.newQuery(Contact.class, "uniquepin==:1");
								listContact = (List)query.execute(people.getUniquepin());
								arrListContact.add(listContact.get(0));	
							}
							
							tempUniquepin=people.getUniquepin();
							
						}
						
						log.warning("Search By People ArrayList Contact Size:" + arrListContact.size());
						
						hm.put("contact", arrListContact);
					
					}
					
					// listPeople is the last-name result at this point, so contact methods are
					// searched only when both name searches found nothing.
					if(listPeople.size()==0)
					{
						log.warning("Search By ContactMethod:");
						
						query = pm.newQuery(ContactMethod.class);
						query.setFilter("contactMethodAddress >= :1 && contactMethodAddress < :2");
						
						listContactMethod = (List)query.execute(queryString, queryString
								+ "\uFFFD");
						
						log.warning("Partial String ArrayList ContactMethod Size:" + listContactMethod.size());
						
						if(listContactMethod.size()>0)
						{
							arrListContactMethod = new ArrayList<ContactMethod>(listContactMethod);
							
							arrListContact = new ArrayList<Contact>();

							for(ContactMethod contactMethod : arrListContactMethod)
							{
								query = pm.newQuery(Contact.class, "uniquepin == :1");
								listContact = (List)query.execute(contactMethod.getUniquepin());
								arrListContact.add(listContact.get(0));	
							}
							
							log.warning("Search By ContactMethod ArrayList Contact Size:" + arrListContact.size());
						
							hm.put("contact", arrListContact);
						
						}
					
					
					}
				}
				
				
			}
			
			// Reached only when no exception was thrown above, so a failed search returns without
			// "brands".
			query = pm.newQuery(Brands.class);
			listBrands = (List)query.execute();
			arrListBrands = new ArrayList<Brands>(listBrands);
			hm.put("brands", arrListBrands);
			
			log.warning("ArrayList Brands Size:" + arrListBrands.size());
			
			
		}
		
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Logs the failure at SEVERE as well as printing the stack trace.
			log.log(Level.SEVERE, "Error", ex);
		}
		finally
		{
			pm.close();
		}
		
		return hm;
		
	}
	
	/**
	 * Expects [userName, password] and returns the Contact of the person with exactly that login
	 * and password. With no local match, the contact is fetched from the remote service and stored
	 * with its people; null comes back when neither source has one.
	 */
	public Object getContactBasedOnPeopleNameAndPassword(ArrayList paramList)
	{
		System.out.println("In the GetService");
		
		Contact contact = null;
		String userName  = (String)paramList.get(0);
		String password = (String)paramList.get(1);
		PersistenceManager pm = null; 
		Query query = null;
		ArrayList paramListPG = new ArrayList();
		ArrayList paramListIN = new ArrayList();
		
		HashMap details = null;
		
		List<People> peopleList = null;
		
		try
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
			String peopleQuery ="SELECT FROM "+People.class.getName()+" WHERE login == :1 && password == :2" ;
			 
			query = pm.newQuery(peopleQuery);
			
			
			peopleList = (List<People>) query.execute(userName, password);
			
			System.out.println("In the Get service and list size is "+peopleList.size());
			
			if(peopleList!=null && !peopleList.isEmpty())
			{
				List<Contact> contactList = null ;
				String contactQuery = "SELECT FROM "+Contact.class.getName()+" WHERE uniquepin == :1 " ;
				query = pm.newQuery(contactQuery);
				// With several matching people, the company of the first one is used.
				contactList = (List<Contact>) query.execute(peopleList.get(0).getUniquepin());
				if(contactList!=null && !contactList.isEmpty())
				{
					contact  = contactList.get(0);
				}
			}
			else
			{
				System.out.println("we are calling to the postgre server");
				paramListPG.add(userName);
				paramListPG.add(password);
				
				details = 	WebServiceUtil.getRequestMap(paramListPG,"getContactBasedOnPeople");
				contact = (Contact) WebServiceUtil.post(details,CONTACTWSURL_PGDB);
				
				System.out.println("The size of the contact is "+contact);
				if(contact!=null)
				{
					
					InsertService serv =  new InsertService();
					paramListIN.add(contact);
					paramListIN.add(null);
					// InsertService gets [contact, null] and this method's pm, which is still open
					// until the finally below.
					serv.insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(pm, paramListIN);
					
					// Expects the fetched contact to carry a non-null people list.
					System.out.println("the size of the people list is "+contact.getListPeople().size());
				}
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		finally
		{
			pm.close();
		}
		return contact;
	}

}
