package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.IMultiModel;
import com.lanrelio.frame.core.model.vo.MultiModel;
import com.lanrelio.frame.core.model.vo.MultiQuerySqlElement;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.SimplePage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *　多表关联的统一处理服务
 */
public interface MultiCrudService{

    //多表关联查询方法

    /**
     * 依据返回参数findReturn进行前端封装的分页查询方法
     * @param findReturn 以逗号分隔的实体名
     * @param page
     * @param rows
     * @return
     */
    ReturnObj<SimplePage<HashMap<String, Object>>> findByPage(String findReturn, Integer page, Integer rows);

    /**
     * 依据SQL方法名进行修改sql添加筛选条件
     * @param findReturn 以逗号分隔的实体名
     * @param where where 从where开始，以分号开始,以分号分隔，非法的分号替换为@semicolon@
     *              例：where $实体别名1$.serialNo = 'xxx' and $实体别名2$.serialnumber = '35' and $实体别名1$.bregister = '1' and $实体别名2$.app_code = 'xxx'
     * @param page
     * @param rows
     * @return
     */
    ReturnObj<SimplePage<HashMap<String, Object>>> findByPage(String findReturn, String where, Integer page, Integer rows);

    /**
     * 依据QuerySql进行的查询
     * @param querySqlElement
     * @param page
     * @param rows
     * @return
     */
    ReturnObj<SimplePage<HashMap<String, Object>>> findByPage(MultiQuerySqlElement querySqlElement, Integer page, Integer rows);

    /**
     * 依据findReturn进行列表查询
     * @param findReturn
     * @param page
     * @param rows
     * @return
     */
    ReturnObj<List<HashMap<String, Object>>> findAll(String findReturn, Integer page, Integer rows);

    /**
     * 依据SQL方法名进行修改sql添加筛选条件查询
     * @param findReturn
     * @param where
     * @param page
     * @param rows
     * @return
     */
    ReturnObj<List<HashMap<String, Object>>> findAll(String findReturn, String where, Integer page, Integer rows);

    /**
     * 依据QuerySql进行的查询
     * @param querySqlElement
     * @param page
     * @param rows
     * @return
     */
    ReturnObj<List<HashMap<String, Object>>> findAll(MultiQuerySqlElement querySqlElement, Integer page, Integer rows);

    /**
     * 依据findReturn进行前端封装的分页查询方法
     * @param findReturn 以逗号分隔的实体名
     * @param page
     * @param rows
     * @return
     */
    <T> ReturnObj<SimplePage<T>> findByPage(String findReturn, Integer page, Integer rows, Class<T> clz);

    /**
     * 依据SQL方法名进行修改sql添加筛选条件
     * @param findReturn 以逗号分隔的实体名
     * @param where where 从where开始，以分号开始,以分号分隔，非法的分号替换为@semicolon@
     *              例：where $实体别名1$.serialNo = 'xxx' and $实体别名2$.serialnumber = '35' and $实体别名1$.bregister = '1' and $实体别名2$.app_code = 'xxx'
     * @param page
     * @param rows
     * @return
     */
    <T> ReturnObj<SimplePage<T>> findByPage(String findReturn, String where, Integer page, Integer rows, Class<T> clz);

    /**
     * 依据QuerySql进行的查询
     * @param querySqlElement
     * @param page
     * @param rows
     * @return
     */
    <T> ReturnObj<SimplePage<T>> findByPage(MultiQuerySqlElement querySqlElement, Integer page, Integer rows, Class<T> clz);

    /**
     * 依据findReturn进行列表查询
     * @param findReturn
     * @param page
     * @param rows
     * @return
     */
    <T> ReturnObj<List<T>> findAll(String findReturn, Integer page, Integer rows, Class<T> clz);

    /**
     * 依据SQL方法名进行修改sql添加筛选条件查询
     * @param findReturn
     * @param where
     * @param page
     * @param rows
     * @return
     */
    <T> ReturnObj<List<T>> findAll(String findReturn, String where, Integer page, Integer rows, Class<T> clz);

    /**
     * 依据QuerySql进行的查询
     * @param querySqlElement
     * @param page
     * @param rows
     * @return
     */
    <T> ReturnObj<List<T>> findAll(MultiQuerySqlElement querySqlElement, Integer page, Integer rows, Class<T> clz);




    //多表关联保存或更新方法
    /**
     * 列表保存更新
     * @param entityName
     * @param list
     * @return
     */
    ReturnObj<List<MultiModel>> saveOrUpdate(String entityName, List<IMultiModel> list);

    /**
     * 列表保存更新
     * @param list
     * @return
     */
    ReturnObj<List<MultiModel>> saveOrUpdate(List<IMultiModel> list);

    /**
     * 单个实体进行保存更新
     * @param entityName
     * @param model
     * @return
     */
    ReturnObj<MultiModel> saveOrUpdate(String entityName, IMultiModel model);

    /**
     * 依据关联多实例实体修改
     * @param model
     * @return
     */
    ReturnObj<MultiModel> saveOrUpdate(IMultiModel model);

    /**
     * 关联数据保存HTTP轻量级方法
     * customKeyName 为自定义key值（例：final state）
     * primaryAliasKey 为自定义主表实例对象（例：mainNode）
     * relateType 为主表实例对象的父子类型
     *  0 MAIN("main") 主数据
     *  1 CHILD("child") 子数据
     *  2 PARENT("parent") 父数据
     * entityName 为实体全名（例：com.lanrelio.daas.dayp.basic.entity.Document）
     * dataStr 为数据（例：[{"id":1,"title":"谢谢"},{"id":2,"title":"谢谢"}]）
     *  mainNode {"mainNode":{"relateType":0,"entityClass":"com.lanrelio.daas.dayp.basic.entity.Document","id":1,"title":"你好"}}
     *
     * 例：complexKeyName=final state;
     *     $state=customKeyName;
     *     $mainNode=primaryAliasKey;
     *     $mainNode.relateType=relateType;
     *     $mainNode.entityClass=entityName;
     *     $child.relateType=1;
     *     $child.entityClass=com.lanrelio.daas.dayp.basic.entity.Document;
     *     mainNode=[{"relateType":0,"entityClass":"com.lanrelio.daas.dayp.basic.entity.Document","id":1,"title":"你好"}];
     *     child=[{"id":2,"title":"谢谢2","document":[{"id":22,"name":"xxx"},{"id":44,"name":"xxx"}]}];
     * @param complexKeyName 格式key值=自定义key值;variableKeyName=value;变量key值{primaryAliasKey$.$relateType=$key$;代表$primaryAliasKey$内置type变量为$key$动态变量};key值;key值;
     * @return state:3    error:1    success:2
     */
    ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>> saveOrUpdate(String complexKeyName);

    /**
     * 关联POST数据保存方法：
     * 例：dataStr 为数据是json字符串
     * complexKeyName 为自定义key值（例：final state）
     * primaryAliasKey 为自定义主表实例对象（例：mainNode）
     * relateType 为主表实例对象的父子类型
     *  0 MAIN("main") 主数据
     *  1 CHILD("child") 子数据
     *  2 PARENT("parent") 父数据
     * entityName 为实体全名（例：com.lanrelio.daas.dayp.basic.entity.Document）
     * dataStr 为数据（例：[{"id":1,"title":"谢谢"},{"id":2,"title":"谢谢"}]）
     * respJsonStr
     *  例：{"$state":"primaryAliasKey$","flag":0,"$primaryAliasKey$.$relateType":200099,"basic":{"dept":[{"id":3,"name":"xxx"}]}
     *  complexKeyName=final state;
     *     $state=complexKeyName;
     *     $mainNode=primaryAliasKey;
     *     $mainNode.$relateType=relateType;
     *     $mainNode.$entityClass=entityName;
     *     userName=3;
     *     userName=4;
     *     dept=[{"id":3,"code":"0","name":"xxx"}];
     *     prop.prop.prop=[{"id":3,"eci":"dddd"}];
     *     test=[{"id":3,"document":[{"id":22,"name":"xxx"},{"id":44,"name":"xxx"}]}];
     *     test1=[{"id":1,"document":[{"id":222,"name":"xxx"},{"id":444,"name":"xxx"}],"user":[{"id":4,"name":"xxx"},{"id":11,"name":"xxx"}],"dept":[{"id":3,"name":"xxx"}]}];
     *     prop.prop2=[{"id":44,"ppword":"111"}];
     * dataStr=[{"id":1,"title":"谢谢"},{"id":2,"title":"谢谢"}]
     * @param complexKeyName
     * @param dataStr
     * @return
     */
    ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>> saveOrUpdate(String complexKeyName, String dataStr);

    /**
     * Names the three node roles used in the related-data save format. The saveOrUpdate docs map
     * relateType 0 to MAIN, 1 to CHILD and 2 to PARENT, which is the ordinal order here.
     * Reordering or inserting constants would shift those numbers and break existing payloads.
     */
    enum RelateType {
        /**
         * nodeName is the lower-case key of each role; keep these values stable, since they are
         * text forms that may appear in request data.
         */
        MAIN("main"), CHILD("child"), PARENT("parent");
        private String nodeName;
        RelateType(String nodeName) {
            this.nodeName = nodeName;
        }
        /**
         * Use nodeName() rather than name() when the lower-case form is wanted; name() returns
         * MAIN, CHILD or PARENT.
         */
        public String nodeName() {
            return this.nodeName;
        }
    }
}
