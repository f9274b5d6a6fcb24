/*
 * Wraps one service call's Result and the DataSet of parameters sent with it. Builder methods use
 * it as a cursor over one output row and also get access to the inputs. The constructor loads the
 * result into the inherited DataSetUtils state and sets the starting row. iterateResult in
 * TuxedoUtils reuses one instance and moves its index for each row.
 */
package com.lanrolia.util.dao;

import bea.jolt.pool.DataSet;
import bea.jolt.pool.Result;

import com.lanrolia.util.DataSetUtils;

import org.apache.log4j.Logger;

public class TuxedoResult extends DataSetUtils {

    private static Logger logger = Logger.getLogger(TuxedoResult.class);
    
    private Result    resultado;
    private DataSet   parameters;
    
    
    TuxedoResult(Result resultado, DataSet parameters) {
    	this(resultado, parameters, 0);
    }

    TuxedoResult(Result resultado, DataSet parameters, int idx) {
    	load(resultado);
        this.resultado = resultado;
        this.parameters = parameters;
        getValuesPosition();
        super.setIndex(idx);
    }
    
    /**
     * Reads from the input parameters, not the reply, and gives null when the field is absent.
     */
    public String getParameter(String fieldName) {
    	String value = (String)parameters.getValue(fieldName, null);
        logger.debug("getParameter -> " + fieldName + ": '" + value + "'");
    	return value;
    }

    public String getParameter(String fieldName, int index) {
    	String value = (String)parameters.getValue(fieldName, index, null);
        logger.debug("getParameter -> " + fieldName + "(" + index + "): '" + value + "'");
    	return value;
    }
    
    public Result getResultado()                { return resultado; }
    public void setResultado(Result resultado)  { this.resultado = resultado; }
    public DataSet getParameters()              { return parameters; }
    public void setParameters(DataSet parameters) { this.parameters = parameters; }
}
