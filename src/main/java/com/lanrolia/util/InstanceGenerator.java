/*
 * Fills in sample instances of arbitrary classes by reflection, with random values. Strings,
 * dates, timestamps and Number subclasses are made directly, and arrays get 0 to 10 elements that
 * are built recursively. Any other class is created with its no-argument constructor and then
 * every one-argument set method is called with a built value. If that constructor fails, the first
 * public constructor is called with built arguments instead. A per-thread set of classes in
 * progress stops cycles, and any failure turns into null.
 */
package com.lanrolia.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class InstanceGenerator
{
	/** Classes being built by this thread: a relation back to one of them is not followed. */
	private static final ThreadLocal building = ThreadLocal.withInitial( HashSet::new );

	public static Object build( Class objectClass )
	{
		Object object;
		Set inProgress = (Set) building.get();

		// A class already being built on this thread returns null here, so a self-referencing type
		// such as a node holding another node stops after one level.
		if( !inProgress.add( objectClass ) )
			return null; // avoid infinite loops

		try
		{
			if( objectClass.isArray() )
				object = buildArray( objectClass );
			else
			{
				object = getTerminalObject( objectClass );

				if( object == null )
				{
					boolean instanced = false;

					try
					{
						// Throws for interfaces, abstract classes or classes without an accessible
						// no-argument constructor, and that exception is swallowed so the
						// constructor path below is used.
						object = objectClass.newInstance();
						instanced = true;
					}
					catch( Exception iex ){} // no parameter-less instantiation possible, fall back to a constructor

					if( !instanced )
					{
						// use the first public constructor and build each of its arguments

						Constructor cons = objectClass.getConstructors()[0];

						// If there is no public constructor, the index above throws and the outer
						// catch returns null. Objects built through this path get no setter calls.
						Class[] paramClass = cons.getParameterTypes();

						Object[] params = new Object[paramClass.length];
						
						for( int i = 0 ; i < paramClass.length ; i++ )
							params[i] = build( paramClass[i] );

						object = cons.newInstance( params );
					}
					else
					{
						Method[] methods = objectClass.getMethods();

						if( methods != null )
						{
							for( int i = 0 ; i < methods.length ; i++ )
							{
								Method method = methods[i];

								// Matches only methods whose name starts with "set" and has more
								// than three characters and that take exactly one parameter,
								// including inherited public ones.
								if( (method.getName().length() > 3) && (method.getParameterTypes().length == 1) && (method.getName().substring(0,3).equals( "set" )) )
								{
									Class classParam = method.getParameterTypes()[0];

									// Method.invoke takes its arguments as an array, so the built
									// value is wrapped in a one-element array.
									if( classParam.isArray() )
										method.invoke( object , getSingleArray( buildArray( classParam ) ) );
									else if( classParam.isPrimitive() )
									{
										Object[] parameters = new Object[1];

										if( classParam.equals(boolean.class) )
											parameters[0] = new Boolean( (Math.random() > 0.5) );

										if( classParam.equals(int.class) )
											parameters[0] = new Integer( String.valueOf( Math.round( Math.random() * 100000 ) ) );

										if( classParam.equals(long.class) )
											parameters[0] = new Long( Math.round( Math.random() * 100000 ) );

										if( classParam.equals(float.class) )
										{
											// A random integer is scaled down by 100, so 12345
											// becomes 123.45 and the float lies in 0..1000 with
											// two decimals.
											int aux_int = new Integer( String.valueOf( Math.round( Math.random() * 100000 ) ) );
											float aux_float = (float)(aux_int / 100f);

											parameters[0] = new Float( aux_float );
										}

										if( classParam.equals(double.class) )
										{
											// Doubles stay whole numbers in 0..100000, unlike
											// floats.
											long aux_long = new Long( String.valueOf( Math.round( Math.random() * 100000 ) ) );
											double aux_double = (double)aux_long;

											parameters[0] = new Double( aux_double );
										}

										if( classParam.equals(char.class) )
											parameters[0] = new Character( 'X' );

										if( classParam.equals(byte.class) )
											parameters[0] = new Byte( (byte) Math.round( Math.random() * 100 ) );

										if( classParam.equals(short.class) )
											parameters[0] = new Short( (short) Math.round( Math.random() * 10000 ) );

										method.invoke( object , parameters );
									}
									else if( !inProgress.contains( classParam ) ) // avoid infinite loops
										method.invoke( object , getSingleArray( build( classParam ) ) );
								}
							}
						}
					}
				}
			}
		}
		catch( Exception ex )
		{
			// Any exception from a constructor, a setter or the reflection calls discards the
			// whole object, including a partly filled one.
			object = null; // give up
		}
		finally
		{
			// The class is released even on failure, so a later sibling field of the same type can
			// still be built.
			inProgress.remove( objectClass );
		}

		return object;
	}

	public static Object buildArray( Class objectClass )
	{
		Object objectArray;

		try
		{
			Class realObjectClass = objectClass.getComponentType();
			
			// The rounded length lies in 0..10, so an empty array is possible.
			int totInstances = Integer.parseInt( String.valueOf( Math.round( Math.random() * 10 ) ) );

			objectArray = Array.newInstance( realObjectClass , totInstances );
			
			for( int i = 0 ; i < totInstances ; i++ )
				Array.set( objectArray , i , build( realObjectClass ) );
		}
		catch( Exception ex )
		{
			objectArray = null;
		}

		return objectArray;
	}

	public static Collection buildCollection( Class objectClass )
	{
		// Holds 0..5 elements in an ArrayList, and any element whose build failed is null.
		int totInstances = Integer.parseInt( String.valueOf( Math.round( Math.random()*5 ) ) );
		
		Collection col = new ArrayList();
		
		for( int i = 0 ; i < totInstances ; i++ )
			col.add( build( objectClass ) );

		return col;
	}

	private static Class[] getSingleClassArray( Object obj )
	{
		Class[] classParameter = new Class[1];
		classParameter[0] = obj.getClass();

		return classParameter;
	}

	/**
	 * Used to wrap the single argument of a setter for Method.invoke.
	 */
	private static Object[] getSingleArray( Object obj )
	{
		Object[] objParameter = new Object[1];
		objParameter[0] = obj;

		return objParameter;
	}

	private static Object getTerminalObject( Class objectClass ) throws Exception
	{
		if( objectClass.equals( java.lang.String.class ) )
			return "dummy_" + Math.round( Math.random() * 10000 );

		if( objectClass.equals( java.util.Date.class ) )
			return new java.util.Date();

		if( objectClass.equals( java.sql.Date.class ) )
			return new java.sql.Date( new java.util.Date().getTime() );

		if( objectClass.equals( java.sql.Timestamp.class ) )
			return new java.sql.Timestamp( new java.util.Date().getTime() );

		// Number subclasses are made through a public String constructor, for example
		// Integer("4821"). A subclass without one throws NoSuchMethodException, and build turns
		// that into null.
		if( java.lang.Number.class.isAssignableFrom( objectClass ) )
		{
			Class[] paramClass = { java.lang.String.class };
			Constructor constructor = objectClass.getConstructor( paramClass );

			Object[] params = {String.valueOf( Math.round( Math.random() * 10000 ) )};
			return constructor.newInstance( params );
		}

		// Null tells build that the class is not a terminal type and must be constructed.
		return null;
	}
}
