package com.tortenia.utility;

/**
 * This class represents types of response.
 */
public enum UtilityResponseTypes 
{
	//enum value(s)
	Unknown(-1),
	/**
	 * These index values are what parse matches against, so changing a number changes how stored
	 * or received codes are decoded.
	 */
	Success(0),
	RedirectToAction(1),
	InternalError(2),
	ModelIsNotValidError(3),
	IdenticalPasswordError(4),
	EmailExistError(5),
	WrongUsernameOrPasswordError(6),
	EmailNotExistError(7),
	TimeoutError(8),
	FileIsNotValid(9),
	DataIsNotValidError(10),
	UserIsBlocked(11),
	UserIsPermanentlyBlocked(12),
	UserIsNotConfirmed(13),
	UserIsNotLogged(14);
	
	//private field(s)
	private Integer m_index = null;																	//the index

	//constructor(s)
	/**
	 * Creates an instance of this enum.
	 * @param index The index
	 */
	UtilityResponseTypes(int index)
	{
		// The int is boxed into an Integer. getIndex therefore returns an object, and a comparison
		// with == against an int unboxes it.
		m_index = index;
	}
	
	//public method(s)
	/**
	 * Get the index
	 * @return The index
	 */
	public Integer getIndex()
	{
		return m_index;
	}
	
	/**
	 * Parses the specified index to UtilityResponseTypes
	 * @param index The index
	 * @return The instance of UtilityResponseTypes
	 */
	public static UtilityResponseTypes parse(int index)
	{
		//iterate all possible enums
		for(UtilityResponseTypes type : UtilityResponseTypes.values())
		{
			//check index
			if (type.getIndex() == index)
			{
				//its here, done
				return type;
			}
		}
		// Any code not listed, for example 99, maps to Unknown instead of throwing.
		return Unknown;
	}
}
