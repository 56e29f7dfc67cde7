/*
 * Receives a POST map naming a method and an argument list and dispatches it, through reflection,
 * to one of this resource's public methods that takes a single ArrayList. Those methods save or
 * update contacts, people, locations and contact methods through a JDO PersistenceManager from
 * PersistenceManagerUtil. One method instead fetches a job from the job web service, adds steps to
 * it and sends it back. The company insert stamps one uniquepin on the contact, its people, their
 * contact methods, the location and the company contact methods, then saves them all with a single
 * shared manager. Most methods catch their own exceptions, print them and return whatever result
 * they had built so far.
 */
package com.zenrivo.services;

import com.acti.JDO.jobs.JobJDO;
import com.acti.JDO.jobs.StepJDO;
import com.acti.cache.util.PersistenceManagerUtil;
import com.acti.util.UUIDGenerator;
import com.acti.util.UniquePinGenerator;
import com.acti.util.WebServiceUtil;
import com.zenrivo.objects.Contact;
import com.zenrivo.objects.ContactMethod;
import com.zenrivo.objects.ContactType;
import com.zenrivo.objects.Location;
import com.zenrivo.objects.People;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

import org.restlet.resource.Post;
import org.restlet.resource.ResourceException;
import org.restlet.resource.ServerResource;

public class InsertService extends ServerResource{
	
	/**
	 * Endpoint used both to fetch a job (a post carrying a getJobByJobId request) and to store the
	 * updated job (a put).
	 */
	public final String JOBWSURL = "http://localhost:8888/jobOperations";
	private static final Logger log = Logger.getLogger(InsertService.class.getName());
	
	/**
	 * Reflection entry point: the map must hold "methodName" and "paramList". Any failure is
	 * rethrown as a ResourceException, including a missing list (which fails on the size call), an
	 * unknown name, or an exception thrown by the target. The invoked method's return value
	 * becomes the response, so void targets answer null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Post
	public Object addDetails(HashMap hm)	
	{
		Object value=null;
		Class c = this.getClass();
		String method_name = (String)hm.get("methodName");
		ArrayList paramList = (ArrayList)hm.get("paramList");
		log.warning("Method Name: "+method_name);
		// getMethod needs an exact signature, so only public methods declared with one ArrayList
		// parameter can be reached; setContactList, which takes a List, cannot.
		Class[] paramTypes ={ArrayList.class};
		Object[] param ={paramList};
		try		
		{	log.warning("Inside addDetails - paramList: "+paramList.size());
			Method meth = c.getMethod(method_name, paramTypes);
			value = meth.invoke(this, param);
			log.warning("Inside addDetails - value: "+value);
		}catch(Exception exception)		
		{
			exception.printStackTrace();
			throw new ResourceException(exception);
		}
		return value;
	}
	
	/**
	 * Adapts the raw ArrayList signature that dispatch requires to setContactList; every element
	 * is expected to be a People.
	 */
	public List<People> setPeopleList(ArrayList paramList)
	{		
			return setContactList(paramList);
	}
	/**
	 * Saves the whole list with a single makePersistentAll call and returns the same list whether
	 * or not that succeeded. insertStatus only feeds the printed message, so callers cannot tell
	 * success from failure.
	 */
	public List<People> setContactList(List<People> listPeople)
	{
		System.out.println("in the insert contacts");
		PersistenceManager pm=null;
		boolean insertStatus=true;
		try{
			pm=PersistenceManagerUtil.getPersistanceManager();
			System.out.println("persistent"+listPeople.size());
			pm.makePersistentAll(listPeople);
		}catch (Exception e) 
		{
			e.printStackTrace();
			insertStatus=false;
			System.out.println("Exception in inserting into datastore"+e);
			return listPeople;
		}finally
		{
			pm.close();
			System.out.println("insert status"+insertStatus);
		}
		return listPeople;
	}	
	
	/**
	 * Element 0 must be a JobJDO; it is saved as is, and any error is printed and swallowed.
	 */
	public void insertDeliveryMethod_getDeliveryJobId(ArrayList paramList){
		JobJDO jobJDO = (JobJDO)paramList.get(0);
		PersistenceManager pm = null;
		try
		{
			pm = PersistenceManagerUtil.getPersistanceManager();
			pm.makePersistent(jobJDO);
		}catch (Exception exception)
		{
			exception.printStackTrace();
		}finally
		{
			pm.close();
		}
	}
	/**
	 * Element 0 must be a People whose delivery-method job id names an existing job. One step is
	 * appended per contact method of that person, and the whole job is then put back to the job
	 * service.
	 */
	public void insertPeopleToDeliveryMethod(ArrayList paramList){
		People peopleJDO = (People)paramList.get(0);
		PersistenceManager pm = null;
		System.out.println("let we insert the people..."+peopleJDO.getDeliverymethodJobId());
		try
		{
			// The incoming list is replaced with a one-element request list holding the job id for
			// the getJobByJobId call.
			paramList = new ArrayList();
			paramList.add(peopleJDO.getDeliverymethodJobId());
			JobJDO deliveryMethodJDO = (JobJDO)WebServiceUtil.post(WebServiceUtil.getRequestMap(paramList,"getJobByJobId"),JOBWSURL);	
			pm = PersistenceManagerUtil.getPersistanceManager();
			System.out.println("let we check the delivery methoed "+deliveryMethodJDO);
			// A job without steps gets an empty list, so the max-order lookup and the add below
			// have a list to work on.
			if(deliveryMethodJDO.getStepList()==null){
				deliveryMethodJDO.setStepList(new ArrayList<StepJDO>());
			}
			for(int i=0;i<peopleJDO.getListContactMethod().size();i++){
				ContactMethod cm = peopleJDO.getListContactMethod().get(i);
				StepJDO sJDO = new StepJDO();
				sJDO.setStepId(UUIDGenerator.getUniqueId());
				sJDO.setJobId(deliveryMethodJDO.getJobId());
				// The maximum is recomputed from the growing list each pass, so the new steps get
				// consecutive orders: with an existing maximum of 3 and two contact methods, they
				// get 4 and 5.
				sJDO.setStepOrder(this.getMaxStepOrder(deliveryMethodJDO.getStepList())+1);
				sJDO.setInstruction(this.getStepInstructionFromContactmethods(cm,peopleJDO));	
				sJDO.setDateAdded(new Date());
				sJDO.setIsUpdated(true);
				deliveryMethodJDO.getStepList().add(sJDO);
				
			}
			System.out.println("let we check the stepsize for delivery method "+deliveryMethodJDO.getStepList().size());
			// The put sends the full job, old steps included, not just the new ones.
			WebServiceUtil.put(deliveryMethodJDO,JOBWSURL);
		}catch (Exception exception)
		{
			exception.printStackTrace();
		}finally
		{
			pm.close();
		}
		System.out.println("contact method has been inserted in delivery method..."); 
	}
	/**
	 * Builds the HTML-like step text. The mode string is looked up in WebServiceUtil's resource
	 * using the method type id, and it is used both as the div class and, upper-cased, as the
	 * inner tag name. For mode "email" the result is <BR/><DIV class='email'><EMAIL
	 * id={cmId}>First-address(title)</EMAIL></DIV><BR/>.
	 */
	public String getStepInstructionFromContactmethods(ContactMethod cm,People peopleJDO)
	{
		String mode = WebServiceUtil.getResource().getString(cm.getMethodTypeId());
		 String descriptionMessage = "<BR/><DIV class='"+mode+"'>" +"<"+mode.toUpperCase()+" id={"+cm.getContactMethodId()+"}" +">"+peopleJDO.getFirstName() +"-"+ cm.getContactMethodAddress() + "("+cm.getContactMethodTitle()+")" +"</"+mode.toUpperCase()+">"+"</DIV><BR/>";
		
		return descriptionMessage;
	}
		
	/**
	 * Returns 0 for a null or empty list, and otherwise the largest step order. Orders 2, 5, 3
	 * give 5; because the search starts at 0, only positive orders can raise it.
	 */
	public int getMaxStepOrder(List<StepJDO> listOfstep){
		int maxStep=0;
		for(int i=0;listOfstep!=null && i<listOfstep.size();i++){
			if(listOfstep.get(i).getStepOrder()>maxStep){
				maxStep=listOfstep.get(i).getStepOrder();	
			}
		}
		return maxStep;
	}
	
	
	/**
	 * Reads positional arguments 0 to 4, 6 and 7; index 5 is never read. The person's fields are
	 * updated, and the value at index 7 is written as the country of every Location that shares
	 * the person's uniquepin.
	 */
	public void updatePeopleDetails(ArrayList paramList) {
		String contactId = (String)paramList.get(0);
		String firstname = (String)paramList.get(1);
		String lastname = (String)paramList.get(2);
		String department = (String)paramList.get(3);
		String title = (String)paramList.get(4);
		Boolean primary = (Boolean)paramList.get(6);
		String address = (String)paramList.get(7);
		String uniquepin = null;
		People pplClass = null;
		Location locationClass = null;
		PersistenceManager pm=null;
		Query query = null;
		try{
			pm=PersistenceManagerUtil.getPersistanceManager();
			// In JDO, getObjectById throws rather than returning null when no object has that id;
			// the catch below absorbs this, so nothing is updated.
			pplClass=pm.getObjectById(People.class, contactId);
			if(pplClass!=null){
				pplClass.setFirstName(firstname);
				pplClass.setLastName(lastname);
				pplClass.setDepartment(department);
				pplClass.setJobTitle(title);
				pplClass.setPrimaryContactFlag(primary);
				uniquepin = pplClass.getUniquepin();
				pm.makePersistent(pplClass);
				query=pm.newQuery(Location.class);
				query.setFilter(" uniquepin == uniquePinParam");
				query.declareParameters("String uniquePinParam");
				List<Location> locationList = (List<Location>)query.execute(uniquepin);
				if(locationList!=null){
					Iterator it = locationList.iterator();
					while(it.hasNext()){
						locationClass = (Location)it.next();
						locationClass.setCountry(address);
						pm.makePersistent(locationClass);						
					}
				}
			}
		}catch (Exception exception) 
		{
			exception.printStackTrace();
		}finally
		{
			pm.close();
		}
	}	
	
	/**
	 * Arguments are a Contact, a Location (may be null) and a list of company ContactMethods (may
	 * be null). The returned map always gets "uniquepin" on success, and also "flag" when the
	 * contact has people. On an exception, the map is returned as far as it was filled.
	 */
	public Object insertOrUpdateCompanyAndItsLocation_getIdDetails(ArrayList paramAL)
	{
			HashMap hm = new HashMap();
			Contact pContact=(Contact)paramAL.get(0);
			Location pLocation=(Location)paramAL.get(1);
			ArrayList<ContactMethod> pArrListCompanyContactMethod = (ArrayList<ContactMethod>)paramAL.get(2);
			String uniquepin = "";
			List<ContactType> listContactType=null;
			List<Contact> listContact=null;
			List<People> listPeople=null;
			List<ContactMethod> listContactMethod=null;
			ArrayList<People> arrListPeople=null;
			ArrayList<ContactMethod> arrListContactMethod=null;
			Query query=null;
            PersistenceManager pm=null;
			try
			{
            	pm=PersistenceManagerUtil.getPersistanceManager();
            	
				uniquepin = pContact.getUniquepin();
				log.warning("Inside insertOrUpdateCompanyAndItsLocation - uniquepin: "+uniquepin);
	            {
					Contact lContact = null;
					String title="Lead";
					String subgroupid="";
					String leadid="";
					// A null, empty or single-space pin counts as absent, and a fresh one is
					// generated so that every related record shares it.
					if(uniquepin == null || uniquepin.equalsIgnoreCase("") || uniquepin.equalsIgnoreCase(" "))
					{
						uniquepin=UniquePinGenerator.getUniuePin();
					}
					
					// Finds the contact type titled "Lead". If several match, the last one
					// iterated wins; if none match, the contact type id is set to "".
					query=pm.newQuery(ContactType.class,"title=='" + title +"'");
			        listContactType=(List<ContactType>)query.execute();
			        log.warning("Inside insertOrUpdateCompanyAndItsLocation - listContactType: "+listContactType.size());
					if(listContactType.size()>0)
					{
						for(ContactType ct:listContactType)
						{
							leadid=ct.getContactTypeId();
						}
					}	
					pContact.setUniquepin(uniquepin);
	            	pContact.setContactTypeId(leadid);
	            	pContact.setSubGroupId("6e8beea7-41c2-4009-a0b6-1f8aaebcd61f");
	            	listPeople = pContact.getListPeople();
		            // With people present, the pin is pushed down to each person and their contact
		            // methods, and saving is delegated to the overload that takes the manager.
		            // Without people, the contact and location are saved directly below.
		            if(listPeople!=null  && listPeople.size() > 0)
	                {
						log.warning("Inside insertOrUpdateCompanyAndItsLocation -  Before pContact.getListPeople(): " + listPeople.size());
	                	arrListPeople = new ArrayList<People>();
						for(People people:listPeople)
	                    {	
	                    	people.setUniquepin(uniquepin);
	                    	listContactMethod = people.getListContactMethod();
	                    	if(listContactMethod!=null)
	                    	{
	                    		log.warning("Inside insertOrUpdateCompanyAndItsLocation - Before (peopleId,listContactMethod): " + people.getPeopleId()+","+ listContactMethod.size());
	                        	arrListContactMethod = new ArrayList<ContactMethod>();
	                    		for(ContactMethod contactMethod:listContactMethod)
		                        {
									contactMethod.setUniquepin(uniquepin);
		                            log.warning("Inside insertOrUpdateCompanyAndItsLocation - Before (peopleId,listContactMethod): " + people.getPeopleId()+","+ contactMethod.getContactMethodAddress());
		                            arrListContactMethod.add(contactMethod);
		                        }
	                    		people.setListContactMethod(arrListContactMethod);
	                    		log.warning("Inside insertOrUpdateCompanyAndItsLocation - After (peopleId,listContactMethod): " + people.getPeopleId()+","+ listContactMethod.size());
	                    	}
	                    	arrListPeople.add(people);
	                        log.warning("Inside insertOrUpdateCompanyAndItsLocation -  After arrListPeople: " + arrListPeople.size());
	                    }	
						if(pLocation!=null){
							pLocation.setUniquepin(uniquepin);
						}
						pContact.setListPeople(arrListPeople);
						paramAL = new ArrayList();
						paramAL.add(pContact);
						paramAL.add(pLocation);
						// The map built so far is replaced by the delegate's map (holding "flag");
						// "uniquepin" is added to it afterwards.
						hm = (HashMap)this.insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(pm,paramAL);
	                }
	                else
	                {   
	                	//insert pContact
	                	pm.makePersistent(pContact);
	                	//insert pLocation
	                	if(pLocation!=null){
	                		// The location is given the pin before it is titled and saved,
	                		// matching the people branch.
	                		pLocation.setUniquepin(uniquepin);
	        				this.insertOrUpdateOrDeleteLocationDetails_getLocationId(pm,pLocation);
	                	}
	                }
					//insert pArrListCompanyContactMethod
					if(pArrListCompanyContactMethod!=null)
					{
						log.warning("Inside insertOrUpdateCompanyAndItsLocation -  pArrListCompanyContactMethod: "+pArrListCompanyContactMethod.size());
						for(ContactMethod contactMethod:pArrListCompanyContactMethod)
						{
							contactMethod.setUniquepin(uniquepin);
						}
						paramAL = new ArrayList();
						paramAL.add(pArrListCompanyContactMethod);
						// Company contact methods are saved with the same manager, after the
						// contact and location.
						this.insertOrUpdateOrDeleteContactMethod_Details(pm,paramAL);
					}
					log.warning("Inside insertOrUpdateCompanyAndItsLocation -  uniquepin: "+uniquepin);
	                hm.put("uniquepin", uniquepin);
					log.warning("Inside insertOrUpdateCompanyAndItsLocation -  hm.size(): "+hm.size());
	            }
            }catch(Exception e)
	        {
	            e.printStackTrace();
	        }finally
	        {
	        	pm.close();
	        }
			return hm;
	}
	
	/**
	 * Arguments are uniquepin, first name, last name, department, title and a primary flag. The
	 * flag is parsed from its toString, so only "true" (in any case) yields true. After inserting,
	 * the new id is found by querying on pin and names.
	 */
	public Object insertNewPeople_GetPeopleId(ArrayList paramAL){

		HashMap hm = new HashMap();
		String uniquepin=(String)paramAL.get(0);
		String firstname=(String)paramAL.get(1);
		String lastname=(String)paramAL.get(2);
		String department=(String)paramAL.get(3);
		String title=(String)paramAL.get(4);
		boolean primaryContactFlag = Boolean.valueOf(paramAL.get(5).toString());
		boolean flag=false;
		String id="";
		List<People> listPeople=null;
		PersistenceManager pm=null;
		try
		{
			pm=PersistenceManagerUtil.getPersistanceManager();
        	flag = this.insertPeopleDetails(pm, uniquepin, firstname, lastname, department, title, primaryContactFlag);
			if(flag == true)
			{
				Query query=pm.newQuery(People.class,"uniquepin==uniquepinParam && firstName==firstNameParam && lastName==lastNameParam");
				query.declareParameters("String uniquepinParam, String firstNameParam, String lastNameParam");
		        listPeople=(List<People>)query.execute(uniquepin, firstname, lastname);
				log.warning("Inside insertNewPeople_GetPeopleId - listPeople: "+listPeople.size());
				// If several people share the pin and both names, the last row returned supplies
				// the id, since the query sets no ordering.
				if(listPeople.size()>0)
				{
					for(People people:listPeople)
					{
						id=people.getPeopleId();
					}
					// If the insert succeeded but the query found nobody, the map is left without
					// "peopleId"; when the insert fails, "peopleId" is "".
					hm.put("peopleId", id);
				}
			}
			else
			{
				hm.put("peopleId", id);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			pm.close();
		}		
		return hm;
		
	}
		
	/**
	 * Uses the caller's manager and leaves closing it to the caller. Returns true only once
	 * makePersistent has returned.
	 */
	public boolean insertPeopleDetails(PersistenceManager pm,String uniquepin,String firstName,String lastName,String department,String title,boolean primaryContactFlag){
		boolean flag=false;
		People people=null;
		List<Location> listLocation=null;
		try
		{
			people=new People();
			people.setFirstName(firstName);
			people.setLastName(lastName);
			people.setDepartment(department);
			people.setJobTitle(title);
			people.setPrimaryContactFlag(primaryContactFlag);
			Query query=pm.newQuery(Location.class,"uniquepin==uniquepinParam");
			query.declareParameters("String uniquepinParam");
			// Ascending order with a range of one picks the location with the smallest locationId
			// for this pin. With no location, the person is saved without a location id.
			query.setOrdering(" locationId ascending ");
			query.setRange(0, 1);
	        listLocation=(List<Location>)query.execute(uniquepin);
			log.warning("Inside insertPeopleDetails - listLocation: "+listLocation.size());
			if(listLocation.size()>0)
			{
				for(Location l:listLocation)
				{
					people.setLocationId(l.getLocationId());
				}
			}
			
			people.setUniquepin(uniquepin);
			
			Date dateAdded=new Date();
			people.setDateAdded(dateAdded);
			pm.makePersistent(people);
			flag=true;
		}catch(Exception e)
        {
            e.printStackTrace();
        }
		return flag;
	}
		
	/**
	 * Saves the Contact at index 0. The map holds "flag" = true only on success, and is empty
	 * otherwise.
	 */
	public Object updatePeopleFlagDetails(ArrayList paramAL)
	{		
		HashMap hm = new HashMap();
		Contact pContact=(Contact)paramAL.get(0);
		boolean flag=false;
        PersistenceManager pm=null;
		try
        {
        	pm=PersistenceManagerUtil.getPersistanceManager();
        	
        	//insert pContact
        	pm.makePersistent(pContact);
        	flag=true;
        	hm.put("flag", flag);
        	
        }catch(Exception e)
        {
            e.printStackTrace();
        }finally
        {
        	pm.close();
        }
		return hm;		
	}
	
	/**
	 * For reflection callers, this overload opens its own manager and closes it in finally. The
	 * company insert calls the other overload so it can share its manager.
	 */
	public Object insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(ArrayList paramAL)
	{	
		PersistenceManager pm=PersistenceManagerUtil.getPersistanceManager();
		try
		{
			return insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(pm,paramAL);
		}finally
		{
			pm.close();
		}
	}
	
	/**
	 * Saves the contact, then the location if present. The location method swallows its own
	 * exceptions, so "flag" is still true when only the location save fails.
	 */
	public Object insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails(PersistenceManager pm,ArrayList paramAL)
	{	
        HashMap hm = new HashMap();
        Contact pContact=(Contact)paramAL.get(0);
        Location pLocation=(Location)paramAL.get(1);
        boolean flag=false;
        try
        {
        	log.warning("Inside insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails -  pContact: "+pContact);
        	log.warning("Inside insertOrUpdateOrDeletePeopleAndItsLocation_getIdDetails -  pContact.getUniquepin(): "+pContact.getUniquepin());
        	pm.makePersistent(pContact);
        	if(pLocation!=null)
        	{
        		this.insertOrUpdateOrDeleteLocationDetails_getLocationId(pm,pLocation);
        	}
            flag=true;
            hm.put("flag", flag);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return hm;
	}
	
	/**
	 * Titles and flags the location from its people id. Null or "" gives "Primary Location",
	 * primary true and a stored people id of null. "1" gives "Billing Location", and any other id
	 * gives "Location"; both of these are non-primary.
	 */
	public void insertOrUpdateOrDeleteLocationDetails_getLocationId(PersistenceManager pm,Location pLocation)
	{
		String locationTitle="";
		String peopleId="";
		boolean primaryFlag=false;
		Location lLocation = null;
		List<Location> listLocation=null;
        try
       {        	
        		// an empty people id marks the company's own (primary) location
        		peopleId=pLocation.getPeopleId();
        		// Normalising "" to null means a primary location is always stored with a null
        		// people id.
        		if("".equals(peopleId)){
       				peopleId=null;
       				primaryFlag=true;
        		}
       		if (peopleId == null) {
                   locationTitle = "Primary Location";
                   primaryFlag = true;
               }else if ("1".equals(peopleId)) {
                       locationTitle = "Billing Location";
                       primaryFlag = false;
               } else {
                   locationTitle = "Location";
                   primaryFlag = false;
               }
   			pLocation.setLocationTitle(locationTitle);
           	pLocation.setPrimaryLocationFlag(primaryFlag);
           	pLocation.setPeopleId(peopleId);
           	
           	pm.makePersistent(pLocation);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Element 0 must be a list of ContactMethods, saved one at a time. An exception stops the
	 * loop, leaving the earlier items already passed to makePersistent.
	 */
	@SuppressWarnings("unchecked")
	public void insertOrUpdateOrDeleteContactMethod_Details(PersistenceManager pm,ArrayList paramAL)
	{	
		ArrayList<ContactMethod> pArrListCompanyContactMethod = (ArrayList<ContactMethod>)paramAL.get(0);
		log.warning("Inside insertOrUpdateOrDeleteContactMethod_Details -  pArrListCompanyContactMethod: "+pArrListCompanyContactMethod.size());
		try
        {   
				for(ContactMethod cm2:pArrListCompanyContactMethod)
				{
					log.warning("ContactMethod Before: "+cm2.getContactMethodAddress());	
					// The loop variable is reassigned to the persistent instance returned, which
					// is used only for the following log line.
					cm2=pm.makePersistent(cm2);
					log.warning("ContactMethod After: "+cm2.getContactMethodAddress());
				}
        }catch(Exception e) {
        	e.printStackTrace();
        	log.log(Level.SEVERE,"\n InsertService - insertOrUpdateOrDeleteContactMethod_Details: \n",e);
        }
	}
}
