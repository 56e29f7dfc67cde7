/*
 * Handles a POSTed request by looking up one of its own public methods by name and invoking it
 * with a parameter list, and so soft-deletes or removes people, contact methods, locations and
 * contacts in the JDO datastore. Several methods also fetch jobs of the delivery-method job type
 * from the job web service, flag steps whose instruction text holds a contact method id as
 * deleted, and put the jobs back. Each method that opens a PersistenceManager closes it in its
 * finally block, so no datastore session outlives a call. Most deletes set a delete flag and call
 * makePersistent; only the two remove methods erase rows with deletePersistentAll.
 */
package com.zenrivo.services;

import com.acti.JDO.jobs.JobJDO;
import com.acti.JDO.jobs.StepJDO;
import com.acti.cache.util.PersistenceManagerUtil;
import com.acti.util.WebServiceUtil;
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.ContactMethod;
import com.zenrivo.objects.Location;
import com.zenrivo.objects.People;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

public class DeleteService extends ServerResource {
	/**
	 * Every job-service lookup (post) and job update (put) in this class targets this endpoint.
	 */
	public final String JOBWSURL = "http://localhost:8888/jobOperations";
	/**
	 * Used only by the two _SM methods; the others print to standard output.
	 */
	private static final Logger log = Logger.getLogger(DeleteService.class.getName());
	// Dispatches to the public method named in the request, passing paramList as its only argument.
	@Post
	public Object deleteDetails(HashMap hm)
	{
		
		Object obj = null;
		Class cls = this.getClass();
		String methodname = (String)hm.get("methodName"); 
		ArrayList paramList = (ArrayList)hm.get("paramList");
		
		System.out.println(methodname);
		
		// Only methods declared public with exactly one ArrayList parameter can be found by
		// getMethod, so the two- and three-argument job lookups cannot be reached through this
		// dispatcher.
		Class[] cArg = new Class[1]; 
		cArg[0] = ArrayList.class;
		ArrayList[] arlArr = new ArrayList[1];
		arlArr[0] = paramList;
		
		Method method;
		
		try {
			method = cls.getMethod(methodname, cArg);
			// Methods declared void give a null result here, and any exception they throw arrives
			// wrapped in an InvocationTargetException, which the catch below turns into a
			// ResourceException.
			obj= method.invoke(this, arlArr);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new ResourceException(e);
		}
		
		return  obj;
		
		
	}
	/**
	 * Expects paramList as [peopleId, accountId]; returns a one-element list holding the flagged
	 * person, or null if loading the person failed.
	 */
	public List<People> deleteContactList(ArrayList paramList)throws Exception
	{
		System.out.println("in the delete contacts");
		PersistenceManager pm=null;
		System.out.println("pm");
		List<JobJDO> jobList;
		List<People> peopleList = null;
   		String peopleId= (String) paramList.get(0);
   		String accountid= (String) paramList.get(1);
   		String jobtypeid=WebServiceUtil.getResource().getString("deliveryMethodJobTypeId");
   		System.out.println(peopleId);
   		System.out.println(accountid);
   		System.out.println(jobtypeid);
   		 // The job list fetched here is only logged; no job is changed by this method.
   		 jobList=getJobsByJobTypeIdandAccountId(accountid,jobtypeid);
   		if(!jobList.isEmpty())
   			System.out.println("joblist "+jobList.get(0).getAccountId()+"size :"+jobList.size());
   		System.out.println("b4 try");
		try {
			System.out.println("in the try");
			pm=PersistenceManagerUtil.getPersistanceManager();			
			// getObjectById throws when no People has this id; the catch below swallows it, so the
			// method then returns null.
			People people=pm.getObjectById(People.class,peopleId);
			System.out.println(people);
			if(people!=null)
			{
				people.setDeleteFlag(true);
				pm.makePersistent(people);
			}
			peopleList=new ArrayList<People>();
			peopleList.add(people);
			// This reads the first contact method; if the person has none, the exception is caught
			// after peopleList was already filled, so the flagged person is still returned.
			System.out.println("cmi : "+people.getListContactMethod().get(0).getContactMethodId());
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception in inserting into datastore"+e);
		}
		finally
		{
			pm.close();
		}
		
		return peopleList;
	}
	/**
	 * Sends [accountId, jobTypeId] under the operation name "getJobsByAccountIdAndJobTypeId" and
	 * casts the reply to an ArrayList of jobs.
	 */
	public List<JobJDO> getJobsByJobTypeIdandAccountId(String AccountId,String JobTypeId)
			throws Exception {
				HashMap details1;
				ArrayList<String> paramList1 = new ArrayList<String>();
				paramList1.add(AccountId); 
				paramList1.add(JobTypeId);
				ArrayList<JobJDO> joblist;
				System.out.println("b4 calling");
				details1 =WebServiceUtil.getRequestMap(paramList1, "getJobsByAccountIdAndJobTypeId");
				joblist=(ArrayList<JobJDO>)WebServiceUtil.post(details1,JOBWSURL);		
				System.out.println("after calling");			
				Iterator<JobJDO> iterator=joblist.iterator();
				while(iterator.hasNext())
				{
				    Iterator<StepJDO> iterator1=joblist.get(0).getStepList().iterator();
				    while(iterator1.hasNext())
				    {
				    	iterator1.next();
				    }
				    iterator.next();
				}
				
				return joblist;
			}	
	/**
	 * Expects paramList as [accountId, contactMethodId]; first flags the matching job steps
	 * through the job service, then drops the contact method from its person and flags it in the
	 * datastore.
	 */
	public void deletecontactmethodsofpeople(ArrayList paramList)throws Exception
	{
		String accountId=(String)paramList.get(0);
		String contactMethodId=(String)paramList.get(1);
		String deliveryMethodJobTypeId=WebServiceUtil.getResource().getString("deliveryMethodJobTypeId");
		ArrayList params=new ArrayList();
		params.add(accountId);
		params.add(deliveryMethodJobTypeId);
		List<JobJDO> deliveryMethodList=(List<JobJDO>) WebServiceUtil.post(WebServiceUtil.getRequestMap(params, "getJobsByAccountIdAndJobTypeId"), this.JOBWSURL);
		System.out.println("let we delete the contactmethods from jobs...");
		for(int index=0;index<deliveryMethodList.size();index++)
		{
			ArrayList<StepJDO> tempStepList=new ArrayList<StepJDO>();
			for(int sIndex=0;sIndex<deliveryMethodList.get(index).getStepList().size();sIndex++)
			{
				// Only the instruction is lower-cased, so the id must be passed in lower case to
				// match; for example, an id containing "AB" never matches.
				if((deliveryMethodList.get(index).getStepList().get(sIndex).getInstruction().toLowerCase().contains(contactMethodId)))
				{
					deliveryMethodList.get(index).getStepList().get(sIndex).setIsDeleted(true);
					deliveryMethodList.get(index).getStepList().get(sIndex).setIsUpdated(true);
				}
				else
					tempStepList.add(deliveryMethodList.get(index).getStepList().get(sIndex));
			}
			// The job is put while its step list still holds the flagged steps, so the service
			// receives the deletions; only afterwards is the local list swapped for the surviving
			// steps.
			WebServiceUtil.put(deliveryMethodList.get(index), this.JOBWSURL);
			deliveryMethodList.get(index).setStepList(tempStepList);
			
		}
		System.out.println("We deleted the contactmethods from jobs...");
		PersistenceManager pm=null;
		System.out.println("let we delete the contactmethods from peopele and datastore...");
		try
		{
			
		    pm=PersistenceManagerUtil.getPersistanceManager();  
		    Query query = pm.newQuery("SELECT FROM " + ContactMethod.class.getName()+ " WHERE contactMethodId == :contactMethodId");
		    List<ContactMethod> contactMethodList=(List<ContactMethod>)query.execute(contactMethodId);
		    // Takes the owner from the first query hit; an empty result throws, and the catch
		    // below rethrows it to the dispatcher.
		    People people=pm.getObjectById(People.class, contactMethodList.get(0).getPeopleId());
		    for(int index=0;index<people.getListContactMethod().size();index++)
			{
				// Case-insensitive match; the break stops after the first removal so the shifted
				// indexes after remove are never read.
				if(people.getListContactMethod().get(index).getContactMethodId().equalsIgnoreCase(contactMethodId))
				{
					people.getListContactMethod().remove(index);
					break;
				}
			}
		    pm.makePersistent(people);
		    // The ContactMethod entity itself is kept and flagged, not erased.
		    contactMethodList.get(0).setDeleteFlag(true);
		    pm.makePersistent(contactMethodList.get(0));
		    System.out.println("we deleted the contactmethods from peopele and datastore...");
		    
	    }
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally{
			pm.close();
		}
		
	}
	/**
	 * Expects paramList as [peopleId, accountId]. Unlike deleteContactList it finds the person
	 * with a query, so an unknown id leaves peopleList null instead of throwing.
	 */
	public List<People> deletePeople(ArrayList paramList)throws Exception
	{
		System.out.println("in the delete contacts");
		PersistenceManager pm=null;
		System.out.println("pm");
		List<JobJDO> jobList;
		List<People> peopleList = null;
   		String peopleId= (String) paramList.get(0);
   		String accountid= (String) paramList.get(1);
   		String jobtypeid=WebServiceUtil.getResource().getString("deliveryMethodJobTypeId");
   		System.out.println(peopleId);
   		System.out.println(accountid);
   		System.out.println(jobtypeid);
   		List<ContactMethod> listContactMethod=null;
   		System.out.println("b4 try");
   		Query query=null;
		try {
			System.out.println("in the try");
			pm=PersistenceManagerUtil.getPersistanceManager();			
			query = pm.newQuery("SELECT FROM " + People.class.getName()+ " WHERE peopleId == :peopleId");
			List<People> peopleList1=(List<People>)query.execute(peopleId);
			if(peopleList1!=null && peopleList1.size()>0)
			{
				People people = peopleList1.get(0);
				System.out.println(people);
				if(people!=null)
				{
					people.setDeleteFlag(true);
					
				}
				peopleList=new ArrayList<People>();
				peopleList.add(people);
				// The person's contact methods are captured before the manager closes so the job
				// update below can search for their ids.
				listContactMethod=peopleList.get(0).getListContactMethod();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("Exception in inserting into datastore"+e);
		}
		finally
		{
			pm.close();
		}
		// With a null contact method list the job lookup still runs but flags and puts nothing.
		jobList=getJobsByJobTypeIdandAccountId(accountid,jobtypeid,listContactMethod);
   		if(!jobList.isEmpty())
   			System.out.println("joblist "+jobList.get(0).getAccountId()+"size :"+jobList.size());
		return peopleList;
	}
	/**
	 * For each contact method id, every job is scanned and each step whose instruction contains
	 * that id (case-sensitive) is flagged deleted. Each job is then put, once per contact method,
	 * so two ids and three jobs give six puts.
	 */
	public List<JobJDO> getJobsByJobTypeIdandAccountId(String AccountId,String JobTypeId,List<ContactMethod> listContactMethod)
			throws Exception {
				PersistenceManager pm1 = null;
				HashMap details1;
				ArrayList<String> paramList1 = new ArrayList<String>();
				paramList1.add(AccountId);
				paramList1.add(JobTypeId);
				ArrayList<JobJDO> joblist;
				System.out.println("b4 calling");
				details1 =WebServiceUtil.getRequestMap(paramList1, "getJobsByAccountIdAndJobTypeId");
				joblist=(ArrayList<JobJDO>)WebServiceUtil.post(details1,JOBWSURL);		
				System.out.println("after calling");	
				
				for(int index3=0;listContactMethod!=null && index3<listContactMethod.size();index3++)
				{
					String cmi=listContactMethod.get(index3).getContactMethodId();
					for(int index1=0;index1<joblist.size();index1++)
					{
						// A job whose step list is null is skipped but still put below.
						for(int index2=0;joblist.get(index1).getStepList()!=null && index2<joblist.get(index1).getStepList().size();index2++)
						{
							String ins=joblist.get(index1).getStepList().get(index2).getInstruction();
							if(ins.contains(cmi))
							{
								System.out.println("contact method id found inside steplist : "+ins);
								System.out.println("isdeleted before"+joblist.get(index1).getStepList().get(index2).getIsDeleted());
					           try
					           {
					        	   System.out.println("in the try of pm1");
					        	   pm1=PersistenceManagerUtil.getPersistanceManager();	
					        	   joblist.get(index1).getStepList().get(index2).setIsDeleted(true);
					           }
					           catch (Exception e) {
					        	   e.printStackTrace();
					        	   System.out.println("Exception in inserting into datastore"+e);
							}
					        	   finally
					        	   {
					        		   pm1.close();
					        		   System.out.println("IsDeleted "+joblist.get(index1).getStepList().get(index2).getIsDeleted());
					        	   }
							}
						}
						JobJDO job = joblist.get(index1);
						WebServiceUtil.put(job, JOBWSURL);
						
					}
				}			
				return joblist;
			}
			
	/**
	 * arrayList[0] is a job whose step instructions are contact method ids to remove; the stored
	 * copy of that job is fetched by id, matching steps are flagged deleted and updated, and the
	 * copy is put back. Errors are only printed, and the result is null in every case.
	 */
	public List<JobJDO> deleteContactFromDeliveryMethod( ArrayList arrayList) {
				
		JobJDO deliveryMethod = (JobJDO) arrayList.get(0);
		PersistenceManager pm = null;
		JobJDO jobJdo = null;
		List<StepJDO> stepList = null;
		StepJDO step = null;
		ArrayList paramList = new ArrayList();
		try{	
			
			paramList.add(deliveryMethod.getJobId());
			paramList.add(false);
			HashMap details = WebServiceUtil.getRequestMap(paramList, "getJobByJobId");
			jobJdo = (JobJDO) WebServiceUtil.post(details ,this.JOBWSURL);
			for (int index = 0; index < jobJdo.getStepList().size(); index++ ){
				// The stored instruction is reduced to its embedded id before comparing, while
				// each supplied instruction is compared whole, ignoring case.
				String contactMethodId = DeleteService.getContactMethodId(jobJdo.getStepList().get(index).getInstruction());
				for (int cIndex = 0; cIndex < deliveryMethod.getStepList().size(); cIndex++) {
					if(deliveryMethod.getStepList().get(cIndex).getInstruction().equalsIgnoreCase(contactMethodId)){
						jobJdo.getStepList().get(index).setIsDeleted(true);
						jobJdo.getStepList().get(index).setIsUpdated(true);
						break;
					}	
				}
				
			}
			WebServiceUtil.put(jobJdo, this.JOBWSURL);
		}
		
		catch (Exception e) {
			
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the first substring made of five alphanumeric groups joined by hyphens, found
	 * anywhere in the text. For example, "send to ab12-c-d-e-f now" gives "ab12-c-d-e-f", while
	 * "a-b-c-d" has only four groups and gives "".
	 */
	public static String getContactMethodId(String instruction)
	{
		String regex="[a-zA-Z0-9]+" +
				"\\-[a-zA-Z0-9]+" +
				"\\-[a-zA-Z0-9]+" +
				"\\-[a-zA-Z0-9]+" +
				"\\-[a-zA-Z0-9]+";

		Pattern pattern=Pattern.compile(regex);
		Matcher matcher=pattern.matcher(instruction);
		

		if(matcher.find())
		{
			return matcher.group(0);
		}
		System.out.println("NO MATCH");
		return "";
	}
	
	/**
	 * Expects paramList as [peopleId]; flags the person's contact methods, then the person's
	 * locations, then the person. The returned map holds "flag" true only if every step succeeded;
	 * on any exception it comes back empty.
	 */
	public Object deletePeople_SM(ArrayList paramList)
	{
		HashMap hm = new HashMap();
		String peopleId = (String)paramList.get(0);
		Boolean flag = false;
		
		List<ContactMethod> listContactMethod = null;
		List<Location> listLocation = null;
		
		PersistenceManager pm = null;
		try {
			pm=PersistenceManagerUtil.getPersistanceManager();
			Query query = pm.newQuery(ContactMethod.class, "peopleId == peopleIdParam");
			query.declareParameters("String peopleIdParam");
			listContactMethod = (List<ContactMethod>)query.execute(peopleId);
			log.warning("Inside deletePeople - listContactMethod: " + listContactMethod.size());
			if(listContactMethod.size() > 0)
			{
				
				for(ContactMethod contactMethod: listContactMethod)
				{
					contactMethod.setDeleteFlag(true);
					pm.makePersistent(contactMethod);
				}
			}
			
			query = pm.newQuery(Location.class, "peopleId == peopleIdParam");
			query.declareParameters("String peopleIdParam");
			listLocation = (List<Location>)query.execute(peopleId);
			log.warning("Inside deletePeople - listLocation: " + listLocation.size());
			if(listLocation.size() > 0)
			{
				
				for(Location location: listLocation)
				{
					location.setDeleteFlag(true);
					pm.makePersistent(location);
				}
			}
			
			// A missing person throws here; the contact-method and location updates already made
			// earlier in this method are not undone by it.
			People people = pm.getObjectById(People.class, peopleId);
			log.warning("Inside deletePeople - people: " + people);
			if(people != null)
			{
				
					people.setDeleteFlag(true);
					pm.makePersistent(people);
			}
			flag = true;
			hm.put("flag", flag);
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
	 * Expects paramList as [contactMethodId]; "flag" is true even when no contact method matched,
	 * and the map is empty only when an exception was caught.
	 */
	public Object deleteContactMethodsofPeople_SM(ArrayList paramList)
	{
		HashMap hm = new HashMap();
		String contactMethodId = (String)paramList.get(0);
		Boolean flag = false;
		
		List<ContactMethod> listContactMethod = null;
		PersistenceManager pm = null;
		try {
			pm=PersistenceManagerUtil.getPersistanceManager();
			Query query = pm.newQuery(ContactMethod.class, "contactMethodId == contactMethodIdParam");
			query.declareParameters("String contactMethodIdParam");
			listContactMethod = (List<ContactMethod>)query.execute(contactMethodId);
			log.warning("Inside deleteContactMethodsofPeople - listContactMethod: " + listContactMethod.size());
			if(listContactMethod.size() > 0)
			{
				
				for(ContactMethod contactMethod: listContactMethod)
				{
					contactMethod.setDeleteFlag(true);
					pm.makePersistent(contactMethod);
				}
			}
			
			flag = true;
			hm.put("flag", flag);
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
	 * paramList is ignored. Erases Contact, People and ContactMethod rows in that order; a failure
	 * partway leaves the earlier deletions in place.
	 */
	public void removeContactManagementSystem(ArrayList paramList) 
	{

		PersistenceManager pm = null;
		try 
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
	  		Query query = pm.newQuery(Contact.class);
			// "*" is compared as a literal string, not a wildcard, so every row whose uniquepin is
			// not exactly "*" is deleted.
			query.setFilter("uniquepin != \"*\"");
			query.deletePersistentAll();	
			
			query = pm.newQuery(People.class);
			query.setFilter("uniquepin != \"*\"");
			query.deletePersistentAll();

			query = pm.newQuery(ContactMethod.class);
			query.setFilter("contactMethodId != \"*\"");
			query.deletePersistentAll();	
			System.out.println("Deleted all the contacts");
			System.out.println("Removed Contact management system");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			pm.close();
		}

		
	}	
	
	/**
	 * Expects paramList as [uniquePin]; erases only Contact rows with that exact pin, leaving
	 * People and ContactMethod rows untouched.
	 */
	public void removeContactByUniquePin(ArrayList paramList) 
	{
		PersistenceManager pm = null;
		String uniquePin = (String)paramList.get(0);
		try 
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
	  		Query query = pm.newQuery(Contact.class);
			query.setFilter("uniquepin == uniquePinParam");
			query.declareParameters("String uniquePinParam");
			// The pin is bound to the declared uniquePinParam, so it is passed as a query
			// parameter rather than spliced into the filter text.
			query.deletePersistentAll(uniquePin);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			pm.close();
		}
	}
}
