/*
 * Looks up remote EJB objects and homes through ResourceLocator and hands them to subclasses,
 * turning lookup failures into DelegateException. Every getServiceBean and getProcessBean overload
 * funnels into setServiceBean, passing null for the arguments it lacks. The getProcessBean path
 * also stores the found bean's id and handle in this instance. So getProcessBeanId and
 * getProcessBeanHandle report the last process bean fetched, and stay null until one is. A stored
 * id can later be passed to reconnect to get the remote object again.
 */
package com.lanrolia.patterns;

import com.lanrolia.patterns.exception.DelegateException;
import com.lanrolia.patterns.exception.ServiceLocatorException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.naming.InitialContext;

public class BusinessDelegate
{
	/**
	 * Written only by setProcessBean from ResourceLocator.getEJBId; the value reconnect expects.
	 */
	private String processBeanId;
	private Handle processBeanHandle;
	
	/**
	 * Builds the locator from the given context when one is passed, otherwise uses the default
	 * getInstance(). A non-null class selects the findEJBRemote overload that takes it. args and
	 * argsClass are forwarded unchanged, and every service-bean overload passes null for both. Any
	 * exception is printed and wrapped with this delegate as source.
	 */
	private EJBObject setServiceBean(InitialContext context, String jndiName, Class clase, Object args[], Class argsClass[]) throws DelegateException
	{
		try
		{
			EJBObject ejbObject = null;
			ResourceLocator resourceLocator = null;
			
			if (context != null)
				resourceLocator = ResourceLocator.getInstance(context);
			else
				resourceLocator = ResourceLocator.getInstance();
	
			if (clase != null)
				ejbObject = (EJBObject)resourceLocator.findEJBRemote(jndiName, clase, args, argsClass);
			else
				ejbObject = (EJBObject)resourceLocator.findEJBRemote(jndiName, args, argsClass);
	
			return ejbObject;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new DelegateException(this,ex);
		}
	}
	
	/**
	 * The fields are written id first, then handle, so if getHandle fails the id is already
	 * replaced while the handle keeps its earlier value. A DelegateException from setServiceBean
	 * is also caught here and wrapped a second time.
	 */
	private EJBObject setProcessBean(InitialContext context, String jndiName, Class clase, Object args[], Class argsClass[]) throws DelegateException
	{
		try
		{
			EJBObject ejbObject = setServiceBean(context,jndiName,clase,args,argsClass);
			processBeanId = ResourceLocator.getInstance().getEJBId(ejbObject);
			processBeanHandle = ejbObject.getHandle();
			return ejbObject;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw new DelegateException(this,ex);
		}
	}

	protected EJBObject getServiceBean(InitialContext context, String jndiName, Class clase) throws DelegateException
	{
		return setServiceBean(context,jndiName,clase,null,null);
	}

	protected EJBObject getServiceBean(InitialContext context, String jndiName) throws DelegateException
	{
		return setServiceBean(context,jndiName,null,null,null);
	}

	protected EJBObject getServiceBean(String jndiName, Class clase) throws DelegateException
	{
		return setServiceBean(null,jndiName,clase,null,null);
	}

	protected EJBObject getServiceBean(String jndiName) throws DelegateException
	{
		return setServiceBean(null,jndiName,null,null,null);
	}

	protected EJBObject getProcessBean(InitialContext context, String jndiName, Class clase) throws DelegateException
	{
		return setProcessBean(context,jndiName,clase,null,null);
	}

	protected EJBObject getProcessBean(InitialContext context, String jndiName) throws DelegateException
	{
		return setProcessBean(context,jndiName,null,null,null);
	}

	protected EJBObject getProcessBean(String jndiName, Class clase) throws DelegateException
	{
		return setProcessBean(null,jndiName,clase,null,null);
	}

	protected EJBObject getProcessBean(String jndiName) throws DelegateException
	{
		return setProcessBean(null,jndiName,null,null,null);
	}

	protected EJBObject getProcessBean(InitialContext context, String jndiName, Class clase, Object args[], Class argsClass[]) throws DelegateException
	{
		return setProcessBean(context,jndiName,clase,args,argsClass);
	}

	protected EJBObject getProcessBean(InitialContext context, String jndiName, Object args[], Class argsClass[]) throws DelegateException
	{
		return setProcessBean(context,jndiName,null,args,argsClass);
	}

	protected EJBObject getProcessBean(String jndiName, Class clase, Object args[], Class argsClass[]) throws DelegateException
	{
		return setProcessBean(null,jndiName,clase,args,argsClass);
	}

	protected EJBObject getProcessBean(String jndiName, Object args[], Class argsClass[]) throws DelegateException
	{
		return setProcessBean(null,jndiName,null,args,argsClass);
	}

	public String getProcessBeanId()
	{
		return processBeanId;
	}

	public Handle getProcessBeanHandle()
	{
		return processBeanHandle;
	}

	/**
	 * Resolves the id through the default getInstance() locator; only ServiceLocatorException is
	 * wrapped, and other runtime exceptions pass through unchanged.
	 */
	public EJBObject reconnect(String id) throws DelegateException
	{
		try
		{
			return ResourceLocator.getInstance().getEJBRemoteById(id);
		}
		catch (ServiceLocatorException ex)
		{
			throw new DelegateException(this,ex);
		}
	}

	protected EJBHome getService(String recurso, Class clase) throws DelegateException
	{
		try
		{
			return ResourceLocator.getInstance().getEJBHome(recurso,clase);
		}
		catch (ServiceLocatorException ex)
		{
			throw new DelegateException(this,ex);
		}
	}

	/**
	 * Unlike the two-argument form, it first sets the given context on the locator and wraps every
	 * exception, not only ServiceLocatorException.
	 */
	protected EJBHome getService(InitialContext context, String recurso, Class clase) throws DelegateException
	{
		try
		{
			ResourceLocator rl = ResourceLocator.getInstance();
			rl.setContext(context);
			return rl.getEJBHome(recurso, clase);
		}
		catch (Exception ex)
		{
			throw new DelegateException(this,ex);
		}
	}

	public String getID(EJBObject service) throws DelegateException
	{
		try
		{
			ResourceLocator rl = ResourceLocator.getInstance();
			return rl.getEJBId(service);
		}
		catch(Exception e)
		{
			throw new DelegateException(this,e);
		}
	}
}
