/*
 * Resolves entity names to classes through the stored ObjInfo records. It looks the record up by
 * type and loads the class the record names by its fully qualified name; it also fetches records
 * by a list of ids. ObjInfoCache reaches it by the bean name "objInfoService".
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.dao.ObjInfoDao;
import com.lanrelio.frame.core.model.bo.ObjInfo;
import com.lanrelio.frame.core.service.ObjInfoService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("objInfoService")
public class ObjInfoServiceImpl implements ObjInfoService {

    @Resource
    private ObjInfoDao objInfoDao;

    /**
     * Null when no ObjInfo record has that type or its class cannot be loaded.
     */
    @Override
    public Class<?> getEntityClassByType(String entityName) {
        ObjInfo objInfo = objInfoDao.findByType(entityName);
        if (objInfo == null) {
            return null;
        }
        try {
            // Class.forName uses this class's loader and initializes the loaded class.
            return Class.forName(objInfo.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public List<ObjInfo> findByIds(List<Integer> ids) {
        return objInfoDao.findByIds(ids);
    }
}
