package com.galvarex.alive.common.rmi.dbms;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * RMI remote interface, so every method must declare RemoteException. Calls are stateful: next()
 * returns later bunches of the result of the last executeSQL. Because Exception is also declared,
 * callers must still catch Exception; the parser types only allow targeted catch blocks.
 */
public interface IDBMS extends Remote {

	/**
	 * Executes an SQL query against the DBMS server.
	 * @param query The query to execute.
	 * @throws	ParserExceptions.MissingBracket
				ParserExceptions.InvalidSymbol
				ParserExceptions.ErrorInCalculation
				ParserExceptions.InvalidConditionalOperation
				ParserExceptions.InvalidVariable
				ParserExceptions.InvalidBrackets
				ParserExceptions.InvalidKeyword
				ParserExceptions.NoSuchField
				ParserExceptions.InvalidTableName
				ParserExceptions.InvalidExpression
	 * @throws RemoteException
	 * @throws Exception
	 */
	Map<String, List<String>> executeSQL(String query) throws ParserExceptions.MissingBracket, ParserExceptions.InvalidSymbol, ParserExceptions.ErrorInCalculation, ParserExceptions.InvalidConditionalOperation, ParserExceptions.InvalidVariable, ParserExceptions.InvalidBrackets, ParserExceptions.InvalidKeyword, ParserExceptions.NoSuchField, ParserExceptions.InvalidTableName, ParserExceptions.InvalidExpression, RemoteException, Exception;

	/**
	 * Gets the next data bunch of the query result.
	 * @return	Next data bunch of the query result.
	 * @throws RemoteException
	 * @throws Exception
	 */
	Map<String, List<String>> next() throws RemoteException, Exception;
	
	/**
	 * Get the data table size.
	 * @return The data table size.
	 * @throws RemoteException
	 * @throws Exception
	 */
	Integer getAllDataSize() throws RemoteException, Exception;
}
