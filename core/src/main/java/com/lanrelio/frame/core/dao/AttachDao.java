/*
 * Repository for Attach records with two bulk JPQL updates: one links a list of attachments to a
 * model name and id, the other flags one group of a model's attachments as removed instead of
 * deleting rows.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.Attach;

import java.util.List;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface AttachDao extends GenericRepository<Attach, Integer> {

	/**
	 * clearAutomatically empties the persistence context after the update, so Attach entities read
	 * later are not stale; the result is the updated row count.
	 */
	@Modifying(clearAutomatically = true)
	@Query("update Attach a set a.modelName =:modelName,a.modelId =:modelId where a.id in :ids")
	Integer updateAttachRelation(@Param("modelName") String modelName,
			                   @Param("modelId") String modelId,
			                   @Param("ids") List<Integer> ids);

	@Modifying(clearAutomatically = true)
	@Query("update Attach a set a.removed = 1 " +
			"where a.modelName =:modelName and a.modelId =:modelId and a.groupName =:groupName")
	Integer removeByModelNameAndModelIdAndGroupName(@Param("modelName") String modelName,
                                @Param("modelId") String modelId,
                                @Param("groupName") String groupName);
}
