/*
 * Runs Bean Validation on whole objects or on single properties through one shared Validator and
 * turns each constraint violation into a ValidError.
 */
package com.lanrelio.frame.core.utils;

import com.lanrelio.frame.core.model.vo.ValidError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidUtil {

    private static final Logger logger = LoggerFactory.getLogger(ValidUtil.class);
    //静态实例，可以应用于多线程的validator
    private static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    public static Validator getValidator(){
        return validator;
    }

    /**
     * 验证对象
     * @param obj
     * @param groups
     * @return
     */
    public static List<ValidError> check(Object obj,Class<?>... groups) {
        // When no groups are passed, the Default group is validated.
        Set<ConstraintViolation<Object>> constraintViolations = validator.validate(obj, groups);
        return buildValidErrors(constraintViolations);
    }
    /**
     * 验证对象的属性
     * @param obj
     * @param propertyName
     * @param groups
     * @return
     */
    public static List<ValidError> check(Object obj,String propertyName,Class<?>... groups){
        // Only the constraints declared on propertyName are checked, and cascaded properties are
        // not followed.
        Set<ConstraintViolation<Object>> constraintViolations = validator.validateProperty(obj,propertyName,groups);
        return buildValidErrors(constraintViolations);
    }

    private static List<ValidError> buildValidErrors(Set<ConstraintViolation<Object>> constraintViolations){
        List<ValidError> errors = new ArrayList<ValidError>();
        try{
            Iterator<ConstraintViolation<Object>> iter = constraintViolations.iterator();
            while(iter.hasNext()){
                ConstraintViolation<Object> cv = iter.next();
                // Records the root bean's class name, the class name of the bean holding the
                // property, the property path, the invalid value and the message. The order
                // follows the violation set, which has no fixed order.
                errors.add(new ValidError(cv.getRootBeanClass().getSimpleName(),cv.getLeafBean().getClass().getSimpleName(),cv.getPropertyPath().toString(),cv.getInvalidValue(),cv.getMessage()));
            }
        }catch(Exception e){
            // A failure while building the errors is logged, and the errors collected so far are
            // returned, so callers may get a partial list.
            logger.error("Throwable Exception",e);
        }
        return errors;
    }
}
