// Stand-in for the job service at http://localhost:8888/jobOperations, which this project does not hold.
// It keeps the jobs in the service's own datastore, through PersistenceManagerUtil and JobJDO.
import com.acti.JDO.jobs.JobJDO;
import com.acti.cache.util.PersistenceManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jdo.PersistenceManager;

import org.restlet.resource.Post;
import org.restlet.resource.Put;
import org.restlet.resource.ServerResource;

public class JobServiceStub extends ServerResource {

	// getJobByJobId [jobId, ...] -> that job; getJobsByAccountIdAndJobTypeId [accountId, jobTypeId] -> the jobs
	@Post
	public Object answer(HashMap hm) {
		ArrayList paramList = (ArrayList) hm.get("paramList");
		PersistenceManager pm = PersistenceManagerUtil.getPersistanceManager();
		try {
			if ("getJobByJobId".equals(hm.get("methodName"))) {
				return pm.getObjectById(JobJDO.class, paramList.get(0));
			}
			List<JobJDO> jobs = (List<JobJDO>) pm.newQuery(JobJDO.class, "accountId == :1 && jobTypeId == :2").execute(paramList.get(0), paramList.get(1));
			return new ArrayList<JobJDO>(jobs);
		} finally {
			pm.close();
		}
	}

	// saves the job with its steps, added or flagged
	@Put
	public void save(JobJDO job) {
		PersistenceManager pm = PersistenceManagerUtil.getPersistanceManager();
		try {
			pm.makePersistent(job);
		} finally {
			pm.close();
		}
	}
}
