/*
 * Converts a list of Parameterization objects to and from a Gson tree, taking every key from one
 * ParameterPassivationNames instance that each accessor creates. Reading starts at readParameters,
 * which finds the top-level array and passes it to parametersFromJson. That method dispatches each
 * object on its type attribute to createParameter, createGroupParameter or createTableParameter,
 * and groups call back into parametersFromJson, so nesting can go to any depth. Writing mirrors
 * this: writeParameters calls parameters2Json, which dispatches by class to the matching ...2Json
 * method, and groups recurse the same way. A missing required key ends reading with
 * IllegalArgumentException.
 */
package org.gardavan.configx.parameter.accessor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gardavan.configx.parameter.AbstractParameter;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.configx.parameter.Parameter;
import org.gardavan.configx.parameter.Parameterization;
import org.gardavan.configx.parameter.RowParameter;
import org.gardavan.configx.parameter.TableHead;
import org.gardavan.configx.parameter.TableParameter;

public class JsonParameterAccessor implements ParameterAccessor<JsonElement> {

	/**
	 * Key names shared by every read and write method; changing one after construction changes
	 * both directions at once, so JSON written with the old name is no longer found under the new
	 * one.
	 */
	protected ParameterPassivationNames passivationNames;

	/**
	 * Appends 's' to the row key, so with the defaults this accessor stores table rows under
	 * "parameterrows" while every other key keeps its default name.
	 */
	public JsonParameterAccessor() {
		passivationNames = new ParameterPassivationNames();
		passivationNames.setRowElementName(passivationNames.getRowElementName() + 's');
	}

	@Override
	public List<Parameterization> readParameters(JsonElement element) {
		// A null element yields null, not an empty list.
		if (element == null) {
			return null;
		}
		JsonArray jsonArray = null;
		// An object must hold the parameter array under the root key ("parameters" by default); a
		// bare array is taken as the list itself.
		if (element instanceof JsonObject) {
			JsonObject jo = (JsonObject) element;
			jsonArray = jo.getAsJsonArray(passivationNames.getRootElementName());
		} else if (element instanceof JsonArray) {
			jsonArray = (JsonArray) element;
		}
		return parametersFromJson(jsonArray);
	}

	/**
	 * Builds the parameters in array order; each entry must be a JSON object with a type
	 * attribute, and an entry whose type matches none of the three element names is skipped
	 * without error. Example: types parameter, foo, parametergroup give a two-item list.
	 */
	protected List<Parameterization> parametersFromJson(JsonArray jsonArray) {
		List<Parameterization> parameters = new LinkedList<Parameterization>();
		for (int i = 0; i < jsonArray.size(); ++i) {
			JsonObject jo = (JsonObject) jsonArray.get(i);
			String parameterType = jo.get(passivationNames.getParameterTypeAttribute()).getAsString();
			if (parameterType.equals(passivationNames.getParameterElementName())) {
				parameters.add(createParameter(jo));
			} else if (parameterType.equals(passivationNames.getGroupElementName())) {
				parameters.add(createGroupParameter(jo));
			} else if (parameterType.equals(passivationNames.getTableElementName())) {
				parameters.add(createTableParameter(jo));
			}
		}
		return parameters;
	}

	/**
	 * Name and value are both required; a missing one makes getProperty throw
	 * IllegalArgumentException.
	 */
	public Parameter createParameter(JsonObject jsonObject) {
		String name = getProperty(jsonObject, passivationNames.getNameAttributeName(), false);
		String value = getProperty(jsonObject, passivationNames.getValueAttributeName(), false);
		Parameter parameter = new Parameter(name, value);
		readCtrlProperties(parameter, jsonObject);
		return parameter;
	}

	/**
	 * Copies every key that starts with "c_", such as ParameterAccessor.PROP_ESCAPE, as a control
	 * property; keys without that prefix, including type, name and value, are left out. Each such
	 * value must be one Gson can return as a string.
	 */
	protected void readCtrlProperties(AbstractParameter parameter, JsonObject jsonObject) {
		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			if (entry.getKey().startsWith("c_")) {
				parameter.addCtrlProperty(entry.getKey(), entry.getValue().getAsString());
			}
		}
	}

	/**
	 * Name and head are required, rows are optional: an absent rows array gives a table with no
	 * rows, matching tableParameter2Json, which leaves the array out for an empty table.
	 */
	protected TableParameter createTableParameter(JsonObject jsonObject) {
		String name = getProperty(jsonObject, passivationNames.getNameAttributeName(), false);
		TableHead head = readHead(jsonObject);
		TableParameter tableParameter = new TableParameter(name, head);
		// Uses the accessor's row key, "parameterrows" with the defaults, not the plain
		// "parameterrow".
		JsonArray rows = (JsonArray) jsonObject.get(passivationNames.getRowElementName());
		if (rows != null) {
			for (int i = 0; i < rows.size(); ++i) {
				tableParameter.addParameter(createRowParameter((JsonObject) rows.get(i)));
			}
		}
		readCtrlProperties(tableParameter, jsonObject);
		return tableParameter;
	}

	/**
	 * The horizontal key sets the flag, and every other key must hold a parameter object read by
	 * createParameter; the parameter's name comes from the inner name attribute, not from the key.
	 */
	protected TableHead readHead(JsonObject jsonObject) {
		JsonObject jsonHead = jsonObject.getAsJsonObject(passivationNames.getHeadElementName());
		if (jsonHead == null) {
			throw new IllegalArgumentException(String.format("There is no 'vhead' element in '%s'!",
					passivationNames.getTableElementName()));
		}
		TableHead tableHead = new TableHead();
		for (Map.Entry<String, JsonElement> entry : jsonHead.entrySet()) {
			if (entry.getKey().equals(passivationNames.getHorizontalAttributeName())) {
				// getAsBoolean also accepts the string "false" that toHead writes, since Gson
				// parses a string primitive with Boolean.parseBoolean.
				tableHead.setHorizontal(entry.getValue().getAsBoolean());
			} else {
				tableHead.addParameter(createParameter((JsonObject) entry.getValue()));
			}
		}
		return tableHead;
	}

	/**
	 * Children sit under the same root key as the top-level array and are read by the same
	 * parametersFromJson, so groups may contain groups and tables; a missing child array throws
	 * IllegalArgumentException.
	 */
	public GroupParameter createGroupParameter(JsonObject jsonObject) {
		String name = getProperty(jsonObject, passivationNames.getNameAttributeName(), false);
		GroupParameter groupParameter = new GroupParameter(name);
		JsonArray jsonParameters = (JsonArray) jsonObject.get(passivationNames.getRootElementName());
		if (jsonParameters == null) {
			throw new IllegalArgumentException(String.format("There is no 'rows' element in %s",
					passivationNames.getGroupElementName()));
		}
		groupParameter.getParameters().addAll(parametersFromJson(jsonParameters));
		readCtrlProperties(groupParameter, jsonObject);
		return groupParameter;
	}

	/**
	 * Each key of a row object becomes one cell Parameter named by that key; rows carry no type
	 * attribute and no "c_" filtering, so every key is a cell.
	 */
	protected RowParameter createRowParameter(JsonObject jsonObject) {
		RowParameter rowParameter = new RowParameter();
		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			Parameter parameter = new Parameter(entry.getKey(), entry.getValue().getAsString());
			rowParameter.addParameter(parameter);
		}
		return rowParameter;
	}

	/**
	 * Returns the attribute as a string when present; when absent, option true gives null and
	 * option false throws. Every caller in this class passes false, so name and value attributes
	 * are mandatory.
	 */
	protected String getProperty(JsonObject jsonObject, String attribute, boolean option) {
		JsonPrimitive attr = jsonObject.getAsJsonPrimitive(attribute);
		if (attr != null) {
			return attr.getAsString();
		}
		if (option) {
			return null;
		}
		throw new IllegalArgumentException(String.format("There is no property '%s' in jsonObject!", attribute));
	}

	@Override
	public JsonElement writeParameters(List<Parameterization> paramters, JsonElement element) {
		// A null or empty list returns null and leaves element untouched.
		if ((paramters == null) || (paramters.size() == 0)) {
			return null;
		}
		JsonArray jsonArray = parameters2Json(paramters);
		// Only a JsonObject receives the array, under the root key, replacing any value already
		// stored there; it is changed in place and returned. Any other element, including a
		// JsonArray, is ignored and the new array is returned alone.
		if ((element == null) || !(element instanceof JsonObject)) {
			return jsonArray;
		}
		JsonObject jsonObject = (JsonObject) element;
		jsonObject.add(passivationNames.getRootElementName(), jsonArray);
		return jsonObject;
	}

	/**
	 * Dispatches by class in list order; an entry that is none of Parameter, GroupParameter or
	 * TableParameter is not written.
	 */
	public JsonArray parameters2Json(List<Parameterization> parameters) {
		JsonArray jsonArray = new JsonArray();
		for (Parameterization parameter : parameters) {
			if (parameter instanceof Parameter) {
				jsonArray.add(parameter2Json((Parameter) parameter));
			} else if (parameter instanceof GroupParameter) {
				jsonArray.add(groupParameter2Json((GroupParameter) parameter));
			} else if (parameter instanceof TableParameter) {
				jsonArray.add(tableParameter2Json((TableParameter) parameter));
			}
		}
		return jsonArray;
	}

	/**
	 * Writes type, name and value, then control properties; a null value is written as "", so it
	 * reads back as an empty string, not null.
	 */
	public JsonObject parameter2Json(Parameter parameter) {
		JsonObject jsonObject = new JsonObject();
		jsonObject
				.addProperty(passivationNames.getParameterTypeAttribute(), passivationNames.getParameterElementName());
		jsonObject.addProperty(passivationNames.getNameAttributeName(), parameter.getName());
		String value = parameter.getValue();
		if (value == null) {
			value = "";
		}
		jsonObject.addProperty(passivationNames.getValueAttributeName(), value);
		ctrlProperties2Json(parameter, jsonObject);
		return jsonObject;
	}

	/**
	 * Writes every control property as a string property; on reading, only keys beginning with
	 * "c_" are restored, so other keys do not survive a round trip.
	 */
	protected void ctrlProperties2Json(Parameterization parameter, JsonObject element) {
		Map<String, String> ctrlProperties = parameter.getCtrlProperties();
		for (Map.Entry<String, String> entry : ctrlProperties.entrySet()) {
			element.addProperty(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Children go under the root key, the same key createGroupParameter reads them from.
	 */
	public JsonObject groupParameter2Json(GroupParameter groupParameter) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty(passivationNames.getParameterTypeAttribute(), passivationNames.getGroupElementName());
		jsonObject.addProperty(passivationNames.getNameAttributeName(), groupParameter.getName());
		JsonArray jsonArray = parameters2Json(groupParameter.getParameters());
		jsonObject.add(passivationNames.getRootElementName(), jsonArray);
		ctrlProperties2Json(groupParameter, jsonObject);
		return jsonObject;
	}

	public JsonObject tableParameter2Json(TableParameter tableParameter) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty(passivationNames.getParameterTypeAttribute(), passivationNames.getTableElementName());
		jsonObject.addProperty(passivationNames.getNameAttributeName(), tableParameter.getName());
		// The head is always written because readHead rejects a table without one.
		jsonObject.add(passivationNames.getHeadElementName(), toHead(tableParameter.getVHead()));
		if (tableParameter.getParameters().size() != 0) {
			JsonArray rows = new JsonArray();
			for (RowParameter parameter : tableParameter.getParameters()) {
				rows.add(rowParameter2Json(parameter));
			}
			jsonObject.add(passivationNames.getRowElementName(), rows);
		}
		ctrlProperties2Json(tableParameter, jsonObject);
		return jsonObject;
	}

	/**
	 * Writes horizontal only when false, as the string "false"; when true the key is left out, and
	 * reading keeps whatever new TableHead() starts with. Head parameters are keyed by name, so of
	 * two with the same name only the last remains.
	 */
	protected JsonObject toHead(TableHead vHead) {
		JsonObject jsonObject = new JsonObject();
		if (!vHead.isHorizontal()) {
			jsonObject.addProperty(passivationNames.getHorizontalAttributeName(), "false");
		}
		for (Parameter parameter : vHead.getParameters()) {
			jsonObject.add(parameter.getName(), parameter2Json(parameter));
		}
		return jsonObject;
	}

	protected JsonElement rowParameter2Json(RowParameter rowParameter) {
		JsonObject jsonObject = new JsonObject();
		// Cells become name/value pairs in order; a repeated name keeps only its last value, since
		// JsonObject replaces an existing key.
		for (Parameter parameter : rowParameter.getParameters()) {
			// A null cell value is written as "", as parameter2Json does.
			String value = parameter.getValue();
			jsonObject.addProperty(parameter.getName(), value == null ? "" : value);
		}
		return jsonObject;
	}

}
