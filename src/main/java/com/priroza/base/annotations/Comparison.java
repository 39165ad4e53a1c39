package com.priroza.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The comparison annotation.
 * <p>
 * It can used in entity to define how to mapping sql where condition.<br>
 * <p>
 * <code>
 * public class Person {
 * 	@Comparison(operator = Comparison.LIKE, isCaseIgnore = true)
 * 	private String name;
 *
 * 	@Comparison(operator = Comparison.EQ)
 * 	private Integer companyId;
 * 	...
 * }
 * Person person = new Person();
 * person.setName("abc");
 * person.setCompanyId(123);
 *
 * </code>
 * the comparison query sql as below:
 *
 * <strong>sql:</strong> where person_name like '%abc%' and person_company_id = 123
 * <p>
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Comparison {

    /**
     * like operator.
     */
    String LIKE = "like";
    /**
     * not equals operator.
     */
    String NE = "<>";
    /**
     * equals operator.
     */
    String EQ = "=";
    /**
     * less operator.
     */
    String LT = "<";
    /**
     * is null operator.
     */
    String IS_NULL = "is null";
    /**
     * is not null operator.
     */
    String IS_NOT_NULL = "is not null";
    /**
     * in operator.
     */
    String IN = "in";

    /**
     * which query operator should be mapping.
     *
     * @return the operator is in <code>Comparison.LIKE, Comparison.NE, Comparison.EQ, Comparison.LT, Comparison.IS_NULL, Comparison.IS_NOT_NULL, Comparison.IN</code>
     */
    String operator();

    /**
     * Defaults to false, so matching keeps case unless a field opts in. The class example turns it
     * on together with LIKE, so the name match ignores case.
     */
    boolean isCaseIgnore() default false;
}
