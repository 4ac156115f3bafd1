package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.vo.EntityProperty;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.SimplePage;
import com.lanrelio.frame.core.model.vo.SingleModelParams;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.model.vo.TableInfo;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 说明:简单的CURD服务(面向基本操作)
 */
public interface SingleCrudService<T, ID extends Serializable> {
    /**
     * 根据实体返回属性
     * @param entityClass 实体类
     * @param entityName 实体名
     * @param withProtected 是否带上受保护的字段
     * @return
     */
    ReturnObj<EntityProperty> getProperty(Class<?> entityClass, String entityName, boolean withProtected);

    /**
     * 列表查询
     * @param entityClass
     * @param request
     * @return
     */
    ReturnObj<List<T>> find(Class<?> entityClass, HttpServletRequest request);

    /**
     * 列表查询
     * @param params
     * @return
     */
    ReturnObj<List<T>> find(SingleQueryParams params);

    /**
     * 分页查询
     * @param entityClass
     * @param request
     * @return
     */
    ReturnObj<SimplePage<T>> findByPage(Class<?> entityClass, HttpServletRequest request);

    /**
     * 分页查询
     * @param params
     * @return
     */
    ReturnObj<SimplePage<T>> findByPage(SingleQueryParams params);

    /**
     * 符合条件的个数
     * @param entityClass
     * @param request
     * @return
     */
    ReturnObj<Long> count(Class<?> entityClass, HttpServletRequest request);

    /**
     * 符合条件的个数
     * @param params
     * @return
     */
    ReturnObj<Long> count(SingleQueryParams params);

    /**
     * 批量查询
     * @param entityClass
     * @param idList id列表
     * @return
     */
    ReturnObj<List<T>> findByIds(Class<?> entityClass, List<ID> idList);

    /**
     * 查询单条
     * @param entityClass
     * @param id id
     * @return
     */
    ReturnObj<T> get(Class<?> entityClass, ID id);

    /**
     * 逻辑删除
     * @param entityClass
     * @param request 过滤参数集合(ID也可以放在参数中)
     * @return
     */
    ReturnObj<Integer> removeAll(Class<?> entityClass, HttpServletRequest request);

    /**
     * 逻辑删除
     * @param params 过滤参数集合(ID也可以放在参数中)
     * @return
     */
    ReturnObj<Integer> removeAll(SingleQueryParams params);

    /**
     * 逻辑删除
     * @param entityClass
     * @param id id
     * @return
     */
    ReturnObj<Integer> removeById(Class<?> entityClass, ID id);

    /**
     * 逻辑删除
     * @param entityClass
     * @param idList idList
     * @return
     */
    ReturnObj<Integer> removeByIds(Class<?> entityClass, List<ID> idList);

    /**
     * 物理删除
     * @param entityClass
     * @param request 过滤参数集合(ID也可以放在参数中)
     * @return
     */
    ReturnObj<Integer> deleteAll(Class<?> entityClass, HttpServletRequest request);

    /**
     * 物理删除
     * @param params 过滤参数集合(ID也可以放在参数中)
     * @return
     */
    ReturnObj<Integer> deleteAll(SingleQueryParams params);

    /**
     * 物理删除
     * @param entityClass
     * @param id id
     * @return
     */
    ReturnObj<Integer> deleteById(Class<?> entityClass, ID id);

    /**
     * 物理删除
     * @param entityClass
     * @param idList idList
     * @return
     */
    ReturnObj<Integer> deleteByIds(Class<?> entityClass, List<ID> idList);

    /**
     * 保存或更新(含关联的多个实例)
     * 表单提交用String格式
     * 例：
     *  dataStr: [String格式]{"userName":"3",
    "weid":"ceshi32",
    "dept": [{"code":"0","id":"3","name":"xxx"}],
    "prop": {"prop": {"prop": [{"eci":"dddd","id":"3"}]},"prop2": [{"id":"44","ppword":"111"}]},
    "test": [{"document": [{"id":"22","name":"xxx"},{"id":"44","name":"xxx"}],"id":"3"}],
    "test1":[{"document": [{"id":"222","name":"xxx"},{"id":"444","name":"xxx"}],"id":"1","user": [{"id":"4","name":"xxx"},{"id":"11","name":"xxx"}],"dept": [{"id":"3","name":"xxx"}]}]}
     * @param entityClass
     * @param request
     * @return
     */
    ReturnObj<T> saveOrUpdate(Class<?> entityClass, HttpServletRequest request);

    /**
     * 保存或更新
     * @param params {自定义复合key名:自定义主表实例对象, 自定义主表实例对象:{这里是主表实体数据}, 自定义子表实例1:{这里是子表实体数据}, 自定义子表实例2:{这里是子表实体数据}}
     * @return
     */
    ReturnObj<T> saveOrUpdate(SingleModelParams params);

    /**
     * 根据类查询type信息
     * @param entityClass
     * @return
     */
    ReturnObj<List<TableInfo>> findTableInfo(Class<?> entityClass);

    /**
     * 关键词
     */
    enum KeyWord {
        /**
         * These word() values are the reserved parameter names for paging, row limits, counting,
         * sorting and the condition expression. Any entity field with the same name would collide
         * with them, and changing a value renames the request parameter clients must send.
         */
        PAGE("page"),
        ROW("row"),
        COUNT("count"),
        SORT("sort"),
        /**
         * The value is camel-case conditionExpress, so compare against word(), not the constant
         * name.
         */
        CONDITION_EXPRESS("conditionExpress");

        private String word;
        KeyWord(String word) {
            this.word = word;
        }

        public String word() {
            return this.word;
        }
    }

    /**
     * Selects the result shape: count only, one page, a row-limited list or everything.
     */
    enum QueryType {
        COUNT, PAGE, ROW, ALL
    }
}
